package edu.stanford.slac.UniqueFileName;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*  UniqueFileName creates a file name based on the structure:
 *
 *    Dir/yyyy/yyyy-MM/yyyy-MM-dd/AppName-yyyy.MM.dd-HHmmss.extension
 *
 * or, when the directory is given by the user:
 *
 *    Dir/AppName-yyyy.MM.dd-HHmmss.extension
 *
 * Dir:        the given directory, or one taken from the environment
 * AppName:    application name
 * extension:  extension appropriate for the file
 */

public class UniqueFileName {

 // declare variables
   private String Version = "V0.3";
   private String Dir;
   /**
    * True only for the three-argument constructor; the others get false from defaultDir. setDir
    * leaves it as is, so the layout chosen at construction stays.
    */
   private Boolean userDir;
   private String AppName; 
   private String Extension;
   /**
    * Captured once at construction. get() reuses it, so repeated calls return the same name until
    * setDate changes it.
    */
   private Date now;


   //constructor with a user given directory
   public UniqueFileName(String dir,String appName,String extension) {
        Extension = extension;
        AppName = appName;
        Dir = dir;
        userDir = true;
        Calendar calendar = Calendar.getInstance();
        now = calendar.getTime();
   }

   //constructor
   public UniqueFileName(String appName, String extension) {
        Extension = extension;
        AppName = appName;
        // Extension must be assigned before this call, since defaultDir reads it to pick the .mat
        // directory.
        Dir = defaultDir();
        Calendar calendar = Calendar.getInstance();
        now = calendar.getTime();
   }

   //constructor
   public UniqueFileName(String extension) {
        Extension = extension;
        AppName = "Untitled";
        Dir = defaultDir();
        Calendar calendar = Calendar.getInstance();
        now = calendar.getTime();
   }

   //default constructor
   public UniqueFileName() {
        Extension = "unk";
        AppName = "Untitled";
        Dir = defaultDir();
        Calendar calendar = Calendar.getInstance();
        now = calendar.getTime();
   }

   // ****************************************
   // *** member functions ***
   // ****************************************

   private String defaultDir() {
      // Falls back to the working directory when neither variable is set or reading the
      // environment is denied.
      String dir = ".";
      userDir = false;
      try {
         String physicsData = System.getenv("PHYSICS_DATA");
         if (physicsData != null) {
            dir = physicsData;
         }
      } catch (SecurityException s) {}
      // For .mat files MATLABDATAFILES takes precedence over PHYSICS_DATA, with a data
      // subdirectory appended.
      if( Extension.equals("mat") ) {
         try {
            String matlabData = System.getenv("MATLABDATAFILES");
            if (matlabData != null) {
               dir = matlabData + File.separatorChar + "data";
            }
         } catch (SecurityException s) {}
      }
      return dir;
   }

   public void setDir(String dir) {
      Dir = dir;
   }

   public void setAppName(String appName) {
      AppName = appName;
   }

   public void setExtension(String extension) {
      Extension = extension;
   }

   public void setDate(Date d) {
      now = d;
   }

   public Date getDate() {
      return now;
   }

   //get method
   public String get() {
        // Create an instance of SimpleDateFormat
        // and format the date.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        // now.getTime() is a millisecond count, which format accepts as a Number.
        String year = formatter.format(now.getTime());

        // Format the date to display only the month value.
        formatter = new SimpleDateFormat("MM");
        String month = formatter.format(now.getTime());

        // Format the date to display only the day of month.
        formatter = new SimpleDateFormat("dd");
        String day = formatter.format(now.getTime());

        // Format the date to display the time.
        formatter = new SimpleDateFormat("HHmmss");
        // Uses a 24-hour clock, so 2:07:09 PM becomes 140709. Names are unique only to the second:
        // two instances with the same AppName and extension made in the same second get the same
        // name.
        String time = formatter.format(now.getTime());

        // build the return string
        String FileName = "Untitled.unk";

        // if user gives directory then put the file directly in it.
        if( userDir ) {
           FileName = Dir + File.separatorChar + AppName + "-" + year + "."
                + month + "." + day + "-"
                + time + "." + Extension;
        // otherwise use year/month/day sub directories
        } else {
           // For example, AppName Orbit with extension mat gives
           // Dir/yyyy/yyyy-MM/yyyy-MM-dd/Orbit-yyyy.MM.dd-HHmmss.mat. This only builds the string;
           // no directory is created here.
           FileName = Dir + File.separatorChar + 
                 year + File.separatorChar + 
                 year + "-" + month + File.separatorChar + 
                 year + "-" + month + "-" + day + File.separatorChar +
                 AppName + "-" + year + "."
                 + month + "." + day + "-"
                 + time + "." + Extension;
        }
        return FileName;
   }

   //get version
   public String getVersion() {
        return Version;
   }

   // main

   public static void main(String[] args) {
   // create a unique string

      UniqueFileName myFileName = new UniqueFileName();
      System.out.println(myFileName.getVersion() +
                " Unique file name is " + myFileName.get());
      myFileName = new UniqueFileName("mat");
      System.out.println(myFileName.getVersion() + 
                " Unique Matlab file name is " + myFileName.get());

      myFileName = new UniqueFileName("Orbit", "mat");
      System.out.println(myFileName.getVersion() +
                " Unique Matlab file name is " + myFileName.get());

      myFileName = new UniqueFileName(".","SCORE","scr");
      System.out.println(myFileName.getVersion() +
                " Unique file name is " + myFileName.get());
   }
}
