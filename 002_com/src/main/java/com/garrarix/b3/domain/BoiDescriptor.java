package com.garrarix.b3.domain;

/**
 * Describes a Boi of a domain: its name, version and manager class
 */
public class BoiDescriptor implements IBoiDescriptor
{
   private String m_name;
   private String m_version;
   private String m_managerClass;

   /**
    * Constructor - the boi name, version and fully qualified manager class name
    */
   public BoiDescriptor(String name, String version, String managerClass)
   {
      // Values are stored as given. Domain.save passes them to Properties.setProperty, which
      // throws a NullPointerException on null.
      m_name = name;
      m_version = version;
      m_managerClass = managerClass;
   }

   public String getVersion()
   {
      return m_version;
   }

   public String getManagerClass()
   {
      return m_managerClass;
   }

   public String getName()
   {
      return m_name;
   }
}
