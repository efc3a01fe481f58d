package com.obvizo.recyclerindicator;

/**
 * What a cell reads from its section's settings, computed once per cell type.
 */
public class BaseUIParameters
{
   /**
    * Null until generateParameters sets it.
    */
   public String mSectionId;

   /**
    * Fills in the section id and returns this same object, not a copy.
    */
   public BaseUIParameters generateParameters(String sectionId)
   {
      mSectionId = sectionId;
      return this;
   }
}
