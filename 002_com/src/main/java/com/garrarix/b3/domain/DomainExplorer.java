/*
 * Scans the Java class path for .rep domain files, whether loose or packed inside jar archives,
 * opens each with Domain.open and shows it as a node in a sorted tree, with one child node per BOI
 * descriptor. Selecting a node runs domainTree_afterSelect, which picks one of four fillContents
 * overloads by the node's subclass. That overload builds a fresh RTF document with the Rtf helper
 * and replaces the whole read-only RichEdit pane with it. BOI nodes are expanded lazily: the first
 * selection loads manager metadata through MetadataUtil and adds "methods" and "objects" group
 * nodes. The tree is the state shared between these paths; Refresh clears it and the pane before
 * scanning again.
 */
package com.garrarix.b3.domain;

import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IManagerMetadata;
import com.garrarix.b3.boi1.metadata.IMemberMetadata;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;
import com.garrarix.b3.boi1.metadata.MetadataUtil;
import com.valmeren.tools.rtf.Rtf;
import com.ms.wfc.app.Application;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.core.IResourceManager;
import com.ms.wfc.core.ResourceManager;
import com.ms.wfc.ui.Color;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Cursor;
import com.ms.wfc.ui.Font;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.Icon;
import com.ms.wfc.ui.MainMenu;
import com.ms.wfc.ui.MenuItem;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.Panel;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.RichEdit;
import com.ms.wfc.ui.Splitter;
import com.ms.wfc.ui.StatusBar;
import com.ms.wfc.ui.TreeNode;
import com.ms.wfc.ui.TreeView;
import com.ms.wfc.ui.TreeViewEvent;
import com.ms.wfc.ui.TreeViewEventHandler;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A UI for querying domains
 */
public class DomainExplorer extends Form
{
   /**
    * Constructor
    */
   public DomainExplorer()
   {
      // initForm configures and docks the controls before loadTree fills domainTree and writes the
      // status bar text, so the scan works on a tree view that is already set up.
      initForm();
      loadTree();
   }

   //instance variables
   Container components = new Container();
   /**
    * panel2 holds the domain tree, and panel1 holds the contents pane, with splitter1 between
    * them; their layout is set in initForm.
    */
   Panel panel2 = new Panel();
   Splitter splitter1 = new Splitter();
   Panel panel1 = new Panel();
   TreeView domainTree = new TreeView();
   MainMenu mainMenu = new MainMenu();
   RichEdit contents = new RichEdit();
   MenuItem menuFile = new MenuItem();
   MenuItem menuItemExit = new MenuItem();
   StatusBar statusBar = new StatusBar();
   MenuItem menuView = new MenuItem();
   MenuItem menuItemRefresh = new MenuItem();
   MenuItem menuHelp = new MenuItem();
   MenuItem menuItemAbout = new MenuItem();

   /**
    * loadTree - dir through the classpath, locating files ending with .rep or .jar,
    * add .rep files, loop through the .jar files also looking for .rep files
    */
   private void loadTree()
   {
      // The class path is split on the platform separator, so "lib;classes" on Windows yields the
      // two entries "lib" and "classes".
      String classPath = System.getProperty("java.class.path");
      StringTokenizer st = new StringTokenizer(classPath,File.pathSeparator);
      // Jar paths are gathered first and opened only after every class path entry has been seen,
      // so a jar found both inside a listed directory and as an explicit entry is scanned once,
      // provided the two path strings are equal.
      Vector jarFiles = new Vector();
      while(st.hasMoreTokens())
      {
         String directory = st.nextToken();
         File file = new File(directory);
         // An entry that does not exist is neither a directory nor a file and is passed over
         // without any message.
         if(file.isDirectory() == true)
         {
            //found a directory
            String fileArray[] = file.list();
            // Only the directory's immediate children are examined; subdirectories are not
            // searched.
            for(int a=0;a<fileArray.length;a++)
            {
               if(fileArray[a].endsWith(".jar"))
               {
                  //.jar file, add to list of jar files to look at later
                  String fileName = new File(directory, fileArray[a]).getPath();
                  // The full path built from directory and name is what is compared, so it can
                  // match the same jar listed directly on the class path.
                  if(jarFiles.indexOf(fileName) == -1)
                  {
                     jarFiles.addElement(fileName);
                  }
               }
               else if(fileArray[a].endsWith(".rep"))
               {
                  //.rep file, add to the tree
                  addDomain(fileArray[a]);
               }
            }
         }
         else if(file.isFile())
         {
            //found a file
            if(directory.endsWith(".jar"))
            {
               //found a jar file - add to the list of jar files
               String fileName = directory;
               // Deduplication here uses String.equals through Vector.indexOf, so two spellings of
               // one path count as two jars.
               if(jarFiles.indexOf(fileName) == -1)
               {
                  jarFiles.addElement(fileName);
               }
            }
            else if(directory.endsWith(".rep"))
            {
               //found a .rep file add it to the tree
               String fileName = file.toURI().toString();
               // A loose .rep file is passed as a file: URI string, so addDomain can open it with
               // new URL when the name does not resolve as a class path resource.
               addDomain(fileName);
            }
         }
      }

      //loop through the jar files looking for .rep files
      for(int x=0;x<jarFiles.size();x++)
      {
         // The second pass opens each collected jar in the order it was first seen.
         String jarFileName = (String)jarFiles.elementAt(x);
         // A failure on one jar shows a message box and the loop moves on to the next jar, so one
         // unreadable archive does not stop the rest.
         try
         {
            //loop through the entries in this jar file looking for .rep files
            ZipFile zipFile = new ZipFile(jarFileName);
            Enumeration enu = zipFile.entries();

            while(enu.hasMoreElements())
            {
               ZipEntry zipEntry = (ZipEntry)enu.nextElement();
               String filename = zipEntry.getName();
               // An entry such as "domains/sales.rep" inside "C:\lib\app.jar" becomes
               // "jar:file:/C:/lib/app.jar!/domains/sales.rep", a URL that new URL accepts in
               // addDomain.
               if(filename.endsWith(".rep"))
               {
                  //found a .rep file, add to the tree
                  addDomain("jar:" + new File(jarFileName).toURI().toString() + "!/" + filename);
               }
            }
         }
         catch(Exception e)
         {
            //could be an IO error or file not found error
            MessageBox.show("read jar failed:" + e);
         }
      }

      // A count of zero root nodes means that no domain could be opened; addDomain adds nothing to
      // the tree when Domain.open throws.
      if(domainTree.getNodeCount() == 0)
      {
         //didn't find any domains
         statusBar.setText("Could not find domains on your system");         
      }
      else
      {
         // Clears any message left over from an earlier scan, since Refresh also runs this method.
         statusBar.setText("");   
      }
   }

   //-------------------------------------------------------------------------------------
   /**
    * @Auto-designer(generated - DO NOT MODIFY)
    */
   private void initForm()
   {
      String captions = "DomainExplorer";
      // The resource manager keyed by "DomainExplorer" supplies the form icon loaded below as
      // "this_icon".
      IResourceManager resources = new ResourceManager(this, captions);

      panel2.setDock(3);
      panel2.setSize(new Point(256, 367));
      panel2.setTabIndex(2);
      panel2.setText("panel2");

      splitter1.setDock(3);
      splitter1.setLocation(new Point(256, 0));
      splitter1.setSize(new Point(3, 367));
      splitter1.setTabIndex(0);
      splitter1.setTabStop(false);

      panel1.setDock(5);
      panel1.setLocation(new Point(259, 0));
      panel1.setSize(new Point(481, 367));
      panel1.setTabIndex(1);
      panel1.setText("panel1");

      domainTree.setDock(5);
      domainTree.setSize(new Point(256, 367));
      domainTree.setTabIndex(0);
      domainTree.setText("treeView1");
      // Keeps the selected node highlighted while focus is in the contents pane, so the user can
      // see which node the pane describes.
      domainTree.setHideSelection(false);
      domainTree.setIndent(19);
      // Sorting makes the order of domains, BOIs and the "methods" and "objects" group nodes
      // independent of the order they were found in.
      domainTree.setSorted(true);
      // The handler is bound by method name, so renaming domainTree_afterSelect breaks the binding
      // only when it runs, not when it compiles.
      domainTree.addOnAfterSelect(new TreeViewEventHandler(this, "domainTree_afterSelect"));

      contents.setDock(5);
      contents.setFont(Font.DEFAULT_GUI);
      contents.setForeColor(Color.WINDOWTEXT);
      contents.setSize(new Point(481, 367));
      contents.setTabIndex(0);
      contents.setText("");
      // The pane is read-only because each fillContents call replaces its whole content.
      contents.setReadOnly(true);
      contents.setScrollBars(3);
      contents.setWordWrap(false);

      menuItemExit.setText("E&xit");
      // As with the tree handler, this binding depends on the exact method name
      // menuItemExit_click.
      menuItemExit.addOnClick(new EventHandler(this, "menuItemExit_click"));

      menuFile.setMenuItems(new MenuItem[] {
         menuItemExit});
      menuFile.setText("&File");

      statusBar.setBackColor(Color.CONTROL);
      statusBar.setLocation(new Point(0, 367));
      statusBar.setSize(new Point(740, 20));
      statusBar.setTabIndex(4);
      statusBar.setText("");

      menuItemRefresh.setText("&Refresh");
      // Bound by name to menuItemRefresh_click, which rescans the class path.
      menuItemRefresh.addOnClick(new EventHandler(this, "menuItemRefresh_click"));

      menuView.setMenuItems(new MenuItem[] {
         menuItemRefresh});
      menuView.setText("&View");

      menuItemAbout.setText("&About...");
      // Bound by name to menuItemAbout_click.
      menuItemAbout.addOnClick(new EventHandler(this, "menuItemAbout_click"));

      menuHelp.setMenuItems(new MenuItem[] {
         menuItemAbout});
      menuHelp.setText("&Help");

      mainMenu.setMenuItems(new MenuItem[] {
         menuFile,
         menuView,
         menuHelp});

      setText("Domain Explorer");
      setAutoScale(false);
      setAutoScaleBaseSize(new Point(5, 13));
      setClientSize(new Point(740, 387));
      setIcon((Icon)resources.getObject("this_icon"));
      setMenu(mainMenu);
      setNewControls(new Control[] {
         statusBar,
         panel2,
         panel1,
         splitter1});

      panel2.setNewControls(new Control[] {
         domainTree});
      panel1.setNewControls(new Control[] {
         contents});
   }

   //-------------------------------------------------------------------------------------
   /**
    * A tree node has been selected, update the right side to display information
    * for the currently selected node.
    */
   private void domainTree_afterSelect(Object sender, TreeViewEvent e)
   {
      // The wait cursor covers the manager metadata loading that BOI selection can trigger.
      setCursor(Cursor.WAIT);
      TreeNode node = e.node;

      // The "methods" and "objects" group nodes are plain TreeNode objects, match none of these
      // branches, and leave the pane showing whatever it showed before.
      if(node instanceof DomainNode)
      {
         //user selected a domain node
         IDomain domain = ((DomainNode)node).getDomain();
         fillContents(domain);
      }
      else if(node instanceof BoiNode)
      {
         //user selected a BoiNode
         BoiNode boinode = (BoiNode)node;

         // Children are added before the details are drawn; both calls load manager metadata for
         // the same manager class.
         addBoiMetadata(boinode);
         fillContents(boinode.getBoi());
      }
      else if(node instanceof MethodNode)
      {
         fillContents(((MethodNode)node).getMethodMetadata());
      }
      else if(node instanceof ObjectNode)
      {
         fillContents(((ObjectNode)node).getBusinessObjectMetadata());
      }
      setCursor(Cursor.DEFAULT);
   }

   //-------------------------------------------------------------------------------------
   /**
    * Load the metadata for the BoiNode
    */
   private void addBoiMetadata(BoiNode bNode)
   {
      IBoiDescriptor descriptor = bNode.getBoi();
      
      // No children means metadata was never loaded, which prevents duplicate group nodes when a
      // BOI is selected again; if loading failed or found nothing, the next selection tries again.
      if(bNode.getNodeCount() == 0)
      {
         //metadata isn't there already
         try
         {
            // This throws if the manager class cannot be resolved; the catch below then leaves the
            // node without children.
            IManagerMetadata manMetadata = MetadataUtil.getManagerMetadata(descriptor.getManagerClass());
            IMethodMetadata methods[] = manMetadata.getMethods();

            if(methods.length > 0)
            {
               // A group node is created only when there is at least one method, so a manager
               // without methods shows no empty "methods" folder.
               TreeNode methodNodes = bNode.addNode("methods");

               for(int x=0;x<methods.length;x++)
               {
                  methodNodes.addNode(new MethodNode(this, methods[x]));
               }
            }

            IBusinessObjectMetadata objects[] = manMetadata.getManagedObjects();

            if(objects.length > 0)
            {
               // Likewise, the "objects" group appears only when the manager manages at least one
               // object.
               TreeNode boiNodes = bNode.addNode("objects");
               for(int x=0;x<objects.length;x++)
               {
                  boiNodes.addNode(new ObjectNode(this, objects[x]));
               }
            }
         }
         catch(Exception e)
         {
            //suppress errors
         }
      }
   }

   //-------------------------------------------------------------------------------------
   /**
    * Add the domain to the tree (the domain contains a list of objects)
    */
   private void addDomain(String domainFileName)
   {
      try
      {
         // A bare name such as "sales.rep", as passed for files found in a class path directory,
         // is looked up as a system resource against the class path roots; when that finds
         // nothing, the string itself is parsed as a URL.
         URL url = ClassLoader.getSystemResource(domainFileName);
         IDomain domain = Domain.open(url != null ? url : new URL(domainFileName));
         // The domain node joins the tree before its BOIs are enumerated, so an exception during
         // enumeration leaves a domain node holding only the BOIs read so far.
         TreeNode domainNode = new DomainNode(this, domain);
         domainTree.addNode(domainNode);
         Enumeration enu = domain.getBois();
         while(enu.hasMoreElements())
         {
            IBoiDescriptor descriptor = (IBoiDescriptor)enu.nextElement();
            domainNode.addNode(new BoiNode(this, descriptor));
         }
      }
      catch(Exception e)
      {
         MessageBox.show("addDomain failed:" + e);
      }
   }

   //-------------------------------------------------------------------------------------
   /**
    * Start the Domain Explorer UI
    */
   public static void main(String[] args)
   {
      // Runs the form on the WFC message loop; the constructor has already scanned the class path
      // before the window shows.
      Application.run(new DomainExplorer());
   }

   //-------------------------------------------------------------------------------------
   /**
    * Write the header into the RTFWriter using the domain name, boi name or method name
    */
   private static void writeHeader(Rtf rtf, String value)
   {
      // Headers are bold, size 28 and blue and get a trailing colon, so "Domain information" shows
      // as "Domain information:"; setPlain at the end drops this styling before callers add their
      // own text.
      rtf.setBold();
      rtf.setFontSize(28);
      rtf.setFontColor(Rtf.COLOR_BLUE);
      rtf.addTextNewLine(new StringBuffer(value).append(":").toString());
      rtf.setPlain();
   }

   //-------------------------------------------------------------------------------------
   /**
    * Display domain information in the contents pane
    */
   private void fillContents(IDomain domain)
   {
      // Each call starts a new Rtf document, and the last line hands it to the pane to replace the
      // previous content.
      Rtf rtf = new Rtf(Rtf.FONT_TIMES_NEW_ROMAN, 20, Rtf.COLOR_BLACK, false, false);
       
      writeHeader(rtf, "Domain information");

      //write out the domain name value
      rtf.setIndent(2170);
      rtf.setFont(Rtf.FONT_MS_SANS_SERIF);
      rtf.addTextNewLine("");
      // addPropertyValue writes a labelled pair under the indent set above, first the name and
      // then the product ID.
      rtf.addPropertyValue("Name", domain.getName());
      rtf.addPropertyValue("Product ID", domain.getID());
      rtf.setPlain();
      writeCaption(rtf, "This domain contains the following BOIs");

      //write out bullets of boi names
      rtf.setFont(Rtf.FONT_MS_SANS_SERIF);
      // One bullet is written per BOI name, in the order getBoiNames returns them.
      String boiNames[] = domain.getBoiNames();
      for(int x=0;x<boiNames.length;x++)
      {
         rtf.addBulletListItem(boiNames[x]);
      }

      contents.setRTF(rtf.getRtf());
   }

   //-------------------------------------------------------------------------------------
   /**
    * Exit the UI
    */
   private void menuItemExit_click(Object sender, Event e)
   {
      // Closing the main form ends the application run started in main.
      close();
   }

   //-------------------------------------------------------------------------------------
   /**
    * Dispose of the form and its components
    */
   public void dispose()
   {
      // The form is disposed first and then its components container.
      super.dispose();
      components.dispose();
   }

   //-------------------------------------------------------------------------------------
   /**
    * Reload the tree
    */
   private void menuItemRefresh_click(Object sender, Event e)
   {
      // The tree is cleared and the pane emptied so no details of a removed node remain; loadTree
      // then reopens every domain, which also discards BOI metadata loaded lazily before.
      domainTree.removeAll();
      contents.setText("");
      loadTree();
   }

   //-------------------------------------------------------------------------------------
   /**
    * Display BoiDescriptor information in the contents pane
    */
   private void fillContents(IBoiDescriptor descriptor)
   {
      // Builds the same layout as the domain view: a header, indented properties, then captioned
      // lists.
      Rtf rtf = new Rtf(Rtf.FONT_TIMES_NEW_ROMAN, 20, Rtf.COLOR_BLACK, false, false);
       
      writeHeader(rtf, "BOI information");

      //write out the boi name, version, manager values
      rtf.setIndent(2170);
      rtf.setFont(Rtf.FONT_MS_SANS_SERIF);
      rtf.addTextNewLine("");
      rtf.addPropertyValue("Name", descriptor.getName());
      rtf.addPropertyValue("Version", descriptor.getVersion());
      rtf.addPropertyValue("Manager Class", descriptor.getManagerClass());
      rtf.setPlain();

      // The name, version and manager class are written before this block, so they appear even
      // when metadata loading fails.
      try
      {
         //getManagerMetadata may throw an exception if the class cannot be found
         IManagerMetadata manMetadata = MetadataUtil.getManagerMetadata(descriptor.getManagerClass());
         writeCaption(rtf, "This BOI supports the following methods");

         //write out methods the boi supports
         rtf.setFont(Rtf.FONT_MS_SANS_SERIF);

         // One bullet is written per method name, followed by a second captioned list with one
         // bullet per managed object type name.
         IMethodMetadata methods[] = manMetadata.getMethods();
         for(int x=0;x<methods.length;x++)
         {
            rtf.addBulletListItem(methods[x].getName());
         }
         rtf.setPlain();
         writeCaption(rtf, "This BOI supports the following objects");

         //write out the objects the boi supports
         rtf.setFont(Rtf.FONT_MS_SANS_SERIF);

         IBusinessObjectMetadata objects[] = manMetadata.getManagedObjects();
         for(int x=0;x<objects.length;x++)
         {
            String objectName = objects[x].getTypeName();
            rtf.addBulletListItem(objectName);
         }
      }
      catch(Exception e)
      {
         //might get an exception if the manager class cannot be found
         rtf.setFontColor(Rtf.COLOR_RED);
         rtf.addTextNewLine("Cannot find manager class.");
      }

      contents.setRTF(rtf.getRtf());
   }

   //-------------------------------------------------------------------------------------
   /**
    * Display method information in the contents panel
    */
   private void fillContents(IMethodMetadata methodMetaData)
   {
      String returnType;
      StringBuffer sbMethodPretty = new StringBuffer();
      Rtf rtf = new Rtf(Rtf.FONT_TIMES_NEW_ROMAN, 20, Rtf.COLOR_BLACK, false, false);

      writeHeader(rtf, "Method information");

      //display the method name - return type
      IParameterMetadata returnTypeMetadata = methodMetaData.getReturnType();
      // Null return type metadata is shown as "void".
      if(returnTypeMetadata != null)
      {
         returnType = returnTypeMetadata.getType().getTypeName();
      }
      else
      {
         returnType = "void";
      }

      rtf.setIndent(2170);
      rtf.setFont(Rtf.FONT_MS_SANS_SERIF);
      rtf.addTextNewLine("");
      rtf.addPropertyValue("Name", methodMetaData.getName());
      rtf.addPropertyValue("Return Type", returnType);
      rtf.setPlain();

      // The signature is built alongside the list; with return type "String", name "find" and
      // parameters int id and String key, it becomes "String find(int id, String key)".
      sbMethodPretty.append(returnType).append(" ");
      sbMethodPretty.append(methodMetaData.getName()).append("(");
      
      writeCaption(rtf, "The method has the following parameters");

      //display bullet list of parameters, and format methodPretty at the same time
      rtf.setFont(Rtf.FONT_MS_SANS_SERIF);

      IParameterMetadata parameters[] = methodMetaData.getParameters();
      for(int x=0;x<parameters.length;x++)
      {
         String name = parameters[x].getName();
         String type = parameters[x].getType().getTypeName();
         // Parameters are written as a numbered list of type and name, in the order getParameters
         // returns them.
         rtf.addNumberListItem(type, name);
         // The separator goes before every parameter except the first, so there is no leading or
         // trailing comma; with no parameters the result ends in "()".
         if(x > 0)
         {
            sbMethodPretty.append(", ");
         }
         sbMethodPretty.append(new StringBuffer().append(type).append(" ").append(name).toString());
      }
      sbMethodPretty.append(")");
      rtf.setPlain();

      writeCaption(rtf, "The method has the following syntax");
      rtf.setFont(Rtf.FONT_MS_SANS_SERIF);
      // The assembled signature is written under its own caption, after the numbered parameter
      // list.
      rtf.addTextNewLine(sbMethodPretty.toString());

      contents.setRTF(rtf.getRtf());
   }

   //-------------------------------------------------------------------------------------
   /**
    * Display business object information in the contents pane
    */
   private void fillContents(IBusinessObjectMetadata businessObjectMetadata)
   {
      Rtf rtf = new Rtf(Rtf.FONT_TIMES_NEW_ROMAN, 20, Rtf.COLOR_BLACK, false, false);
       
       
      writeHeader(rtf, "Object information");

      //display the Object name
      rtf.setIndent(2170);
      rtf.setFont(Rtf.FONT_MS_SANS_SERIF);
      rtf.addTextNewLine("");
      // Business objects are labelled by their type name, the same text ObjectNode uses as the
      // tree label.
      rtf.addPropertyValue("Name", businessObjectMetadata.getTypeName());
      rtf.setPlain();
      writeCaption(rtf, "This object has the following members");

      //display a bullet list of property types and names
      rtf.setFont(Rtf.FONT_MS_SANS_SERIF);
      IMemberMetadata members[] = businessObjectMetadata.getMembers();
      for(int x=0;x<members.length;x++)
      {
         String memberName = members[x].getName(); //getName() = property Name
         // Each bullet pairs the member's type name with its property name.
         rtf.addBulletListItem(members[x].getType().getTypeName(), memberName);
      }

      contents.setRTF(rtf.getRtf());
   }

   //-------------------------------------------------------------------------------------
   /**
    * Write a caption in the RTFWriter
    */
   private static void writeCaption(Rtf rtf, String value)
   {
      // Captions are smaller than headers (24 against 28) and not bold; the blank line before each
      // one separates it from the section above.
      rtf.setFontSize(24);
      rtf.setFontColor(Rtf.COLOR_BLUE);
      rtf.addTextNewLine("");
      rtf.addTextNewLine(new StringBuffer(value).append(":").toString());
      rtf.setPlain();
   }

   //-------------------------------------------------------------------------------------
   /**
    * Display the about box
    */
   private void menuItemAbout_click(Object sender, Event e)
   {
      AboutDomainExplorer abDom = new AboutDomainExplorer();
      // showDialog shows the About box as a modal dialog over this form.
      abDom.showDialog();
   }

   //-------------------------------------------------------------------------------------
   /**
    * Contains a reference to an IDomain
    */
   private static class DomainNode extends TreeNode
   {
      /**
       * Holds the domain whose details fillContents shows when this node is selected.
       */
      private IDomain m_domain = null;

      public IDomain getDomain()
      {
         return m_domain;
      }

      /**
       * Constructor - requires an IDomain
       */
      public DomainNode(DomainExplorer domainExplorer, IDomain domain)
      {
         // The node label is the domain name, which the sorted tree uses to order domains.
         super(domain.getName());
         m_domain = domain;
      }
   }

   //-------------------------------------------------------------------------------------
   /**
    * Contains a reference to an IBoiDescriptor
    */
   private static class BoiNode extends TreeNode
   {
      IBoiDescriptor m_boi;

      public IBoiDescriptor getBoi()
      {
         return m_boi;
      }

      /**
       * Constructor - requires that the boi be passed in
       */
      public BoiNode(DomainExplorer domainExplorer, IBoiDescriptor boi)
      {
         // The label is the BOI name; children are added later by addBoiMetadata.
         super(boi.getName());
         m_boi = boi;
      }
   }

   //-------------------------------------------------------------------------------------
   /**
    * Contains a reference to IMethodMetadata
    */
   private static class MethodNode extends TreeNode
   {
      IMethodMetadata m_methodMetadata;
   
      /**
       * Constructor- requires that the methodMetaData be passed in
       */
      public MethodNode(DomainExplorer domainExplorer, IMethodMetadata methodMetadata)
      {
         // The label is the method name taken from the metadata.
         super(methodMetadata.getName());
         m_methodMetadata = methodMetadata;
      }
   
      public IMethodMetadata getMethodMetadata()
      {
         return m_methodMetadata;
      }
   }

   //-------------------------------------------------------------------------------------
   /**
    * Contains a reference to an IBusinessObjectMetadata
    */
   private static class ObjectNode extends TreeNode
   {
      IBusinessObjectMetadata m_businessObjectMetadata;
   
      /**
       * Constructor - requires that the IBusinessObjectMetadata be passed in
       */
      public ObjectNode(DomainExplorer domainExplorer, IBusinessObjectMetadata businessObjectMetaData)
      {
         // The label is the object's type name, matching the name shown in its details view.
         super(businessObjectMetaData.getTypeName());
         m_businessObjectMetadata = businessObjectMetaData;
      }
      
      public IBusinessObjectMetadata getBusinessObjectMetadata()
      {
         return m_businessObjectMetadata;
      }
   }
}
