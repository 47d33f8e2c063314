/*
 * Holds a time, odometer and gas reading and converts them to and from a 24-byte form of three
 * big-endian longs, always in the order time, odometer, gas. The id is not part of that form; it
 * is set only when a record is rebuilt together with its store ID.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class MyCarRecord {

  private long time;
  private long odometer;
  private long gas;
  
  /**
   * Record store ID; stays 0 unless the (int, byte[]) constructor sets it.
   */
  private int id;
  
  MyCarRecord(long t, long od, long gas) {
    time = t;
    odometer = od;
    this.gas = gas;
  }
 
  MyCarRecord(byte[] data) {
    initialize(data);
  }

  MyCarRecord(int i, byte[] data) {
    id = i;
    initialize(data);
  }
  
  int getId() {
    return id;
  }
  
  long getTime() {
    return time;
  }
  
  long getOdometer() {
    return odometer;
  }
  
  long getGas() {
    return gas;
  }
  
  void setGas(long g) {
    gas = g;
  }
  
  /**
   * Overwrites all three readings from data; input shorter than 24 bytes makes readLong fail, the
   * error is printed, and fields not yet read keep their earlier values.
   */
  public void initialize(byte[] data) {
    ByteArrayInputStream bas = null;
    DataInputStream dis = null;
    try {
      bas = new ByteArrayInputStream(data);
      dis = new DataInputStream(bas);
      time = dis.readLong();
      odometer = dis.readLong();
      gas = dis.readLong();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        bas.close();
        dis.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns null if writing fails, since data is only assigned after all three writes succeed.
   */
  public byte[] toBytes() {
    ByteArrayOutputStream baos = null;
    DataOutputStream dos = null;
    byte[] data = null;

    try {
      baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);
      dos.writeLong(time);
      dos.writeLong(odometer);
      dos.writeLong(gas);
      data = baos.toByteArray();
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      try {
        baos.close();
        dos.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return data;
  }
}
