/*
 * Keeps two one-byte settings in an MIDP record store: record 1 holds the unit type and record 2
 * the decimal setting, and both read as 0 when absent. The constructor opens the named store,
 * creating it and setting firstTime when it does not exist yet. A new store numbers records from
 * 1, so setUnitType must run before setDecimal for the second added record to land at ID 2.
 */
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class MyCarDB
{
  private RecordStore recordStore = null;
	
	boolean firstTime = false;
	private int currId;
	
	MyCarDB(String dbName)
    throws Exception
  {
    try
		{
			recordStore = RecordStore.openRecordStore(dbName, false);
		}	
		catch(RecordStoreNotFoundException rsnfe)
		{
			recordStore = RecordStore.openRecordStore(dbName , true);
			firstTime = true;
		}
	}

	void close()
	{
		try
		{
			recordStore.closeRecordStore();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	int getUnitType()
	{
		int unit = 0;
		try
		{
			if(!firstTime)
			{
				//first record holds the unit type
				unit = recordStore.getRecord(1)[0];
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return unit;
	}

	/**
	 * Overwrites record 1 when any record exists, otherwise adds it. The byte cast keeps the low 8
	 * bits and reading sign-extends, so only values from -128 to 127 round-trip.
	 */
	void setUnitType(int unit)
	{
		byte b[] = null;
		try
		{
			if( recordStore.enumerateRecords(null, null, false).numRecords() > 0)
			{
				//first record holds the unit type
				b = new byte[1];
				b[0] = (byte)unit;
				recordStore.setRecord(1, b, 0, 1);
			}
			else
			{
				b = new byte[1];
				b[0] = (byte)unit;
				recordStore.addRecord(b, 0, 1);
			}

		}
		catch(Exception e){
			e.printStackTrace();
		}

	}

	int getDecimal()
	{
		int decimal = 0;
		try
		{
			if( recordStore.enumerateRecords(null, null, false).numRecords() > 1)
			{
				//second record holds the decimal setting
				decimal = recordStore.getRecord(2)[0];
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return decimal;
	}

	void setDecimal(int decimal)
	{
		byte b[] = null;
		try
		{
			RecordEnumeration renum =
        recordStore.enumerateRecords(null, null, false);
			
      int numRecords = 0;
			
      numRecords = renum.numRecords();
			
      // Exactly one record means only the unit byte exists, so adding creates record 2. With zero
      // records, setRecord(2) fails and the error is only printed.
      if( numRecords == 1)
			{
				b = new byte[1];
				b[0] = (byte)decimal;
				recordStore.addRecord(b, 0, 1);
			}
			else
			{
				b = new byte[1];
				b[0] = (byte)decimal;
				recordStore.setRecord(2, b, 0, 1);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
