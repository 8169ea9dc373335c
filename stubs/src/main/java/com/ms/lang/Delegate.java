// Stand-in for Visual J++'s com.ms.lang.Delegate: the base of WFC's event handler delegates.
// Binds a method by name, as `new EventHandler(this, "name")` does, and calls it with (sender, event).
package com.ms.lang;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class Delegate {
  private final Object target;
  private final Method method;

  protected Delegate(Object target, String methodName, Class eventClass) {
    this.target = target;
    Method m = null;
    for (Class c = target.getClass(); c != null && m == null; c = c.getSuperclass()) {
      try {
        m = c.getDeclaredMethod(methodName, new Class[] { Object.class, eventClass });
      } catch (NoSuchMethodException e) {
      }
    }
    if (m == null) {
      throw new IllegalArgumentException("No method " + methodName + "(Object, " + eventClass.getName()
                                         + ") in " + target.getClass().getName());
    }
    m.setAccessible(true);
    this.method = m;
  }

  /** Calls the bound method with the arguments (sender, event). */
  public final Object dynamicInvoke(Object[] args) {
    try {
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      Throwable t = e.getTargetException();
      if (t instanceof RuntimeException) throw (RuntimeException)t;
      if (t instanceof Error) throw (Error)t;
      throw new RuntimeException(t);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }
}
