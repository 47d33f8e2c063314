/*
 * Wraps one MIDP record store of serialized car records, opening or creating it by name and
 * offering add, lookup, count, update and delete operations. Every method except add and close
 * first walks a fresh enumeration of all records, rebuilding each with its store ID into a Vector,
 * and only then scans that list, so any deletes or adds happen after the walk ends. Enumerations
 * are destroyed in finally blocks. Several methods replace failures with the not-added or
 * not-deleted exceptions, which carry only a fixed message.
 */
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class MyCarRecordsDB {

  private RecordStore rs = null;

  /**
   * Set to true only when the constructor had to create the store because none existed under the
   * given name.
   */
  boolean firstTime = false;

  /**
   * Opens without creating first, so RecordStoreNotFoundException is what marks a new store; other
   * opening errors propagate to the caller.
   */
  MyCarRecordsDB(String recordStoreName) throws Exception {
    try {
      rs = RecordStore.openRecordStore(recordStoreName, false);
    } catch (RecordStoreNotFoundException e) {
      rs = RecordStore.openRecordStore(recordStoreName, true);
      firstTime = true;
    }
  }

  void close() {
    try {
      rs.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  void addMyCarRecord(MyCarRecord p) throws Exception {
    try {
      byte[] record = p.toBytes();
      // The store assigns the new record's ID; it is not read back here, so p's id is left
      // unchanged.
      rs.addRecord(record, 0, record.length);
    } catch (Exception e) {
      throw new MyCarRecordNotAddedException("MyCarRecord adding failed.");
    }
  }

  /**
   * Returns null when no record has this store ID; enumeration and read errors propagate
   * unwrapped.
   */
  MyCarRecord getMyCarRecordById(int id) throws Exception {
    RecordEnumeration enumeration = null;
    Vector v = new Vector();
    try {
      enumeration = rs.enumerateRecords(null, null, false);
      int i = 0;
      while (enumeration.hasNextElement()) {
        i = enumeration.nextRecordId();
        byte[] data = rs.getRecord(i);
        v.addElement(new MyCarRecord(i, data));
      }
      for (int j = 0; j < v.size(); j++) {
        if (((MyCarRecord) v.elementAt(j)).getId() == id) {
          return ((MyCarRecord) v.elementAt(j));
        }

      }
    } finally {
      if (enumeration != null) {
        enumeration.destroy();
      }
    }
    return null;
  }

  /**
   * On failure the error is printed and the records gathered so far are returned, so an empty
   * Vector can mean either no records or an early failure.
   */
  Vector getMyCarRecords() {
    RecordEnumeration enumeration = null;
    Vector v = new Vector();
    try {
      enumeration = rs.enumerateRecords(null, null, false);
      int id = 0;
      while (enumeration.hasNextElement()) {
        id = enumeration.nextRecordId();
        byte[] data = rs.getRecord(id);
        v.addElement(new MyCarRecord(id, data));
      }
    } catch (Exception e) {
      e.printStackTrace(); 
    } finally {
      if (enumeration != null) {
        enumeration.destroy();
      }
    }
    return v;
  }

  /**
   * Deletes every record whose ID matches; an absent ID deletes nothing and throws nothing.
   */
  void delMyCarRecordById(int id) throws Exception {
    RecordEnumeration enumeration = null;
    Vector v = new Vector();
    try {
      enumeration = rs.enumerateRecords(null, null, false);
      int i = 0;
      while (enumeration.hasNextElement()) {
        i = enumeration.nextRecordId();
        byte[] data = rs.getRecord(i);
        v.addElement(new MyCarRecord(i, data));
      }
      for (int j = 0; j < v.size(); j++) {
        if (((MyCarRecord) v.elementAt(j)).getId() == id) {
          rs.deleteRecord(((MyCarRecord) v.elementAt(j)).getId());
        }
      }
    } catch (Exception e) {
      throw new MyCarRecordNotDeletedException("MyCarRecord deleting failed.");
    } finally {
      if (enumeration != null) {
        enumeration.destroy();
      }
    }
  }

  /**
   * Returns how many records were deleted; if one deletion fails, earlier ones stay deleted and
   * the count is replaced by the thrown exception.
   */
  int delAllMyCarRecords() throws Exception {
    RecordEnumeration enumeration = null;
    Vector v = new Vector();
    try {
      enumeration = rs.enumerateRecords(null, null, false);
      int i = 0;
      // Enumerate records and store in our vector
      while (enumeration.hasNextElement()) {
        i = enumeration.nextRecordId();
        byte[] data = rs.getRecord(i);
        v.addElement(new MyCarRecord(i, data));
      }
      int count = 0;
      for (int j = 0; j < v.size(); j++) {
        rs.deleteRecord(((MyCarRecord) v.elementAt(j)).getId());
        count++;
      }
      return count;
    } catch (Exception e) {
      throw new MyCarRecordNotDeletedException("MyCarRecord deleting failed.");
    } finally {
      if (enumeration != null) {
        enumeration.destroy();
      }
    }
  }

  /**
   * Counts by reading and decoding every record; returns 0 both for an empty store and after a
   * printed failure.
   */
  int countMyCarRecords() throws Exception {
    RecordEnumeration rem = null;
    Vector v = new Vector();
    try {
      rem = rs.enumerateRecords(null, null, false);
      int i = 0;
      while (rem.hasNextElement()) {
        i = rem.nextRecordId();
        byte[] raw = rs.getRecord(i);
        v.addElement(new MyCarRecord(i, raw));
      }
      return v.size();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (rem != null) {
        rem.destroy();
      }
    }
    return 0;
  }

  int delRecordsByDates(long fDate, long tDate) throws Exception {
    RecordEnumeration rem = null;
    Vector v = new Vector();
    try {
      rem = rs.enumerateRecords(null, null, false);
      int i = 0;
      // Enumerate records and store in our vector
      while (rem.hasNextElement()) {
        i = rem.nextRecordId();
        byte[] raw = rs.getRecord(i);
        v.addElement(new MyCarRecord(i, raw));
      }
      int count = 0;
      for (int j = 0; j < v.size(); j++) {
        long odt = ((MyCarRecord) v.elementAt(j)).getTime();
        // Both bounds are inclusive and the upper one is tDate plus 86400000: with fDate 1000 and
        // tDate 2000, times from 1000 through 86402000 are deleted.
        if ((odt >= fDate) && (odt <= tDate + 86400000L)) {
          rs.deleteRecord(((MyCarRecord) v.elementAt(j)).getId());
          count++;
        }
      }
      return count;
    } catch (Exception e) {
      throw new MyCarRecordNotDeletedException("MyCarRecord deleting failed.");
    } finally {
      if (rem != null) {
        rem.destroy();
      }
    }
  }

  /**
   * Only the first record whose odometer equals oreading gets its gas set to newRead; with no
   * match nothing changes and no exception is thrown.
   */
  void updateReading(long oreading, long newRead) throws Exception {
    RecordEnumeration rem = null;
    Vector v = new Vector();
    try {
      rem = rs.enumerateRecords(null, null, false);
      int i = 0;
      // Enumerate records and store in our vector
      while (rem.hasNextElement()) {
        i = rem.nextRecordId();
        byte[] raw = rs.getRecord(i);
        v.addElement(new MyCarRecord(i, raw));
      }
      for (int j = 0; j < v.size(); j++) {
        if (((MyCarRecord) v.elementAt(j)).getOdometer() == oreading) {
          ((MyCarRecord) v.elementAt(j)).setGas(newRead);
          byte[] upt = ((MyCarRecord) v.elementAt(j)).toBytes();
          // Replacing by delete then add means the updated record receives a new store ID from
          // addRecord rather than keeping its old one.
          rs.deleteRecord(((MyCarRecord) v.elementAt(j)).getId());
          rs.addRecord(upt, 0, upt.length);
          return;
        }
      }
    } catch (Exception e) {
      throw new MyCarRecordNotAddedException("MyCarRecord update failed.");
    } finally {
      if (rem != null) {
        rem.destroy();
      }
    }
  }
}
