/*
 * Orders BSADataRecord objects by ascending s coordinate using Double.compare. Ties are broken by
 * a lexical comparison of "physicsName attribute". Arguments are cast without a check, so anything
 * else throws ClassCastException.
 */
package edu.stanford.slac.BSA;

import java.util.Comparator;

public class BSADataRecordComparator implements Comparator  {


    public int compare(Object obj1, Object obj2) {
        BSADataRecord b1 = (BSADataRecord)obj1;
        BSADataRecord b2 = (BSADataRecord)obj2;

        double loc1 = b1.getSCoord();
        double loc2 = b2.getSCoord();

        if (loc1 == loc2){
            // same location, so order by physics name and attribute
            String s1 = b1.getPhysicsName() + " " + b1.getAttribute();
            String s2 = b2.getPhysicsName() + " " + b2.getAttribute();
            return s1.compareTo(s2);
        } else {
            return Double.compare(loc1, loc2);
        }

    }

}
