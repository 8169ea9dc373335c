package com.garrarix.b3.domain;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Interface to a Domain
 */
public interface IDomain
{
   /**
    * @return an enumeration to the Bois
    */
   public Enumeration getBois();

   /**
    * @return the product ID
    */
   public String getID();

   /**
    * @return the BoiDescriptor
    */
   public IBoiDescriptor getBoi(String name);

   /**
    * @return the names of the Bois
    */
   public String[] getBoiNames();

   /**
    * Removes the boi from the domain
    */
   public void removeBoi(String boiName);

   /**
    * writes the domain to a .rep file
    */
   public void save(String fileName) throws IOException;

   /**
    * @return the name of the domain
    */
   public String getName();

   /**
    * Adds a BoiDescriptor to the collection
    */
   public void addBoi(IBoiDescriptor boiDescriptor);
}
