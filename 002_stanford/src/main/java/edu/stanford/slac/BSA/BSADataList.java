package edu.stanford.slac.BSA;

import java.util.ArrayList;

/**
 * BSADataList is a place to store the ArrayList
 * of BSADataRecord objects. This will help keep the BSAData arrays
 * out of things that won't need them.
 * <p>
 * Read/write of BSADataRecords occur in synchronized
 * methods so that no threads will try to access BSADataList
 * when they are being filled with data.
 * <p>
 *
 */

public class BSADataList {
  /**
   * This stays null until setBsaDataList is first called, so getBsaDataList can return null.
   */
  private ArrayList<BSADataRecord> bsaDataList=null;

   private Edef edef=null;

  public BSADataList(Edef edef) {
    this.edef=edef;
  }

  /**
   * The lock covers only this call; iterating the returned list is not synchronized.
   */
  public synchronized ArrayList<BSADataRecord> getBsaDataList() {
    return bsaDataList;
  }

  /**
   * Replaces the list with copies of the given records.
   * 
   * @param bsaData The records to copy.
   */
  public synchronized void setBsaDataList(ArrayList<BSADataRecord> bsaData) {

     // A new list is built on every call, so a list handed out earlier is left unchanged.
     bsaDataList= new ArrayList<BSADataRecord>();
     BSADataRecord bsarec = null;
     // The two loops differ only in the flag passed to BSADataRecord, which is true when edef
     // reports scalar acquisition.
     if (edef.isScalarAcq()){
      for (BSADataRecord element : bsaData) {
        bsarec = new BSADataRecord(element, true);
        bsarec.copyArrays(element);
        bsaDataList.add(bsarec);
      }
     } else {
      for (BSADataRecord element : bsaData) {
        bsarec = new BSADataRecord(element, false);
        bsarec.copyArrays(element);
        bsaDataList.add(bsarec);
      }
     }

  }
  
}
