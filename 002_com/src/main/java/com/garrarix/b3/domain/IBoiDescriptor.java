package com.garrarix.b3.domain;

/**
 * Describes a Boi contained in an IDomain
 */
public interface IBoiDescriptor 
{
   /**
    * @return the boi version
    */
   public String getVersion();

   /**
    * @return the manager name
    */
   public String getManagerClass();

   /**
    * @return the name of the Boi
    */
   public String getName();
}
