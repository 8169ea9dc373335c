package com.garrarix.b3.domain;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * A domain: the Bois of a product, read from and written to a .rep file.
 * A .rep file is a properties file holding the domain name, the product ID
 * and the version and manager class of each Boi:
 * <pre>
 * name=Regression
 * id=6072
 * boi.Streets.version=1.0
 * boi.Streets.manager=com.valmeren.test.regression.typesafe.StreetsManager
 * </pre>
 */
public class Domain implements IDomain
{
   private static final String NAME = "name";
   private static final String ID = "id";
   private static final String BOI = "boi.";
   private static final String VERSION = ".version";
   private static final String MANAGER = ".manager";

   private String m_name;
   private String m_id;
   private Hashtable m_bois = new Hashtable();

   private Domain(String name, String id)
   {
      m_name = name;
      m_id = id;
   }

   //-------------------------------------------------------------------------------------
   /**
    * Read a domain from a .rep file
    * @param url the .rep file
    */
   public static IDomain open(URL url) throws IOException
   {
      Properties properties = new Properties();
      InputStream in = url.openStream();
      try
      {
         // Properties.load reads the stream as ISO 8859-1, with backslash escapes.
         properties.load(in);
      }
      finally
      {
         in.close();
      }

      String name = properties.getProperty(NAME);
      String id = properties.getProperty(ID);
      // Both keys are required, and so are version and manager for every boi.
      if(name == null || id == null)
      {
         throw new IOException(url + ": a domain needs a " + NAME + " and an " + ID);
      }
      Domain domain = new Domain(name, id);

      //every key boi.<name>.version or boi.<name>.manager names a boi, which needs both
      Enumeration keys = properties.propertyNames();
      while(keys.hasMoreElements())
      {
         String key = (String)keys.nextElement();
         // Keys that do not start with "boi." or do not end in a known suffix are skipped.
         String suffix = key.endsWith(VERSION) ? VERSION : key.endsWith(MANAGER) ? MANAGER : null;
         if(!key.startsWith(BOI) || suffix == null)
         {
            continue;
         }
         // For example, "boi.Streets.version" gives "Streets".
         String boiName = key.substring(BOI.length(), key.length() - suffix.length());
         // Each boi is reached once for each of its two keys. addBoi replaces by name, so the
         // second pass has no effect.
         String version = properties.getProperty(BOI + boiName + VERSION);
         String manager = properties.getProperty(BOI + boiName + MANAGER);
         if(version == null || manager == null)
         {
            throw new IOException(url + ": boi " + boiName + " needs a version and a manager class");
         }
         domain.addBoi(new BoiDescriptor(boiName, version, manager));
      }
      return domain;
   }

   public Enumeration getBois()
   {
      return m_bois.elements();
   }

   public String getID()
   {
      return m_id;
   }

   public IBoiDescriptor getBoi(String name)
   {
      // This returns null if there is no boi of that name.
      return (IBoiDescriptor)m_bois.get(name);
   }

   /**
    * @return the names of the Bois in alphabetical order, ignoring case as the tree does
    */
   public String[] getBoiNames()
   {
      String names[] = new String[m_bois.size()];
      Enumeration enu = m_bois.keys();
      for(int x=0;x<names.length;x++)
      {
         names[x] = (String)enu.nextElement();
      }
      // The Hashtable order of the keys is not defined, so sorting is what gives the order.
      Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
      return names;
   }

   public void removeBoi(String boiName)
   {
      m_bois.remove(boiName);
   }

   /**
    * Write the domain to a .rep file in the form open reads
    */
   public void save(String fileName) throws IOException
   {
      Properties properties = new Properties();
      properties.setProperty(NAME, m_name);
      properties.setProperty(ID, m_id);
      Enumeration enu = m_bois.elements();
      while(enu.hasMoreElements())
      {
         IBoiDescriptor boi = (IBoiDescriptor)enu.nextElement();
         properties.setProperty(BOI + boi.getName() + VERSION, boi.getVersion());
         properties.setProperty(BOI + boi.getName() + MANAGER, boi.getManagerClass());
      }
      // FileOutputStream overwrites an existing file. The key order in the written file is not
      // defined.
      OutputStream out = new FileOutputStream(fileName);
      try
      {
         properties.store(out, "Domain " + m_name);
      }
      finally
      {
         out.close();
      }
   }

   public String getName()
   {
      return m_name;
   }

   /**
    * Add a boi, replacing a boi of the same name
    */
   public void addBoi(IBoiDescriptor boiDescriptor)
   {
      // Bois are keyed by name. Hashtable.put throws a NullPointerException if the name is null.
      m_bois.put(boiDescriptor.getName(), boiDescriptor);
   }
}
