// Stand-in for Visual J++'s com.ms.wfc.app.Application (WFC): run() shows the main form and blocks until it is
// disposed; doEvents(ms) lets the Swing thread work for a while when called from inside an event handler.
package com.ms.wfc.app;

import com.ms.wfc.ui.Form;

import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import javax.swing.Timer;

public class Application {
  private Application() {
  }

  public static void run(Form form) {
    form.applicationRun();
  }

  /** Processes pending window events for about ms milliseconds (the code calls it with 15). */
  public static void doEvents(int ms) {
    if (!EventQueue.isDispatchThread()) {
      try {
        Thread.sleep(ms);
      } catch (InterruptedException e) {
      }
      return;
    }
    final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
    Timer t = new Timer(ms, e -> loop.exit());
    t.setRepeats(false);
    t.start();
    loop.enter();
  }
}
