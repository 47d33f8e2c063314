/*
 * Answers fuel-log questions over one Vector of MyCarRecord objects: distance travelled, average
 * consumption, latest readings, date windows, input checks and deletion. Stored distances are
 * kilometres and fuel is litres, both as longs that MyCarConversions.getString prints with four
 * implied decimals; the American variants convert with integer ratios before formatting. Range
 * queries map dates to odometer readings by sorting the vector by time and then sum gas between
 * those readings. The vector is the caller's own object, so the in-place sorts and removals here
 * reorder or shrink it for every holder. Many lookups read elementAt(0) and need at least one
 * record.
 */
import java.util.Vector;

public class MyCarMethods
{
  /**
   * Same Vector object the constructor receives, with no copy, so outside adds and removes are
   * seen here.
   */
  private Vector vecRecords;
  
  MyCarMethods(Vector vecRecords) 
  {
    this.vecRecords = vecRecords;
  }

  /**
   * Integer ratio 1609/1000 truncates: 1000 becomes 1609, and 1 becomes 1.
   */
  long convertMilesToKm(long miles)
  {
    return (miles * 1609) / 1000;
  }

  long convertKmToMiles(long km)
  {
    // Truncating inverse: 1609 becomes 1000, and 10000 becomes 6215.
    return (km * 1000) / 1609;
  }

  long convertGallonToLiter(long gallon)
  {
    // Uses 3.78 litres per gallon as 378/100: 100 becomes 378.
    return (gallon * 378) / 100;
  }

  long convertLiterToGallon(long liter)
  {
    // Truncating inverse: 378 becomes 100, and 10000 becomes 2645.
    return (liter * 100) / 378;
  }

  String getLastOdometerEuro() {
	// Highest odometer over all records, not the newest by date.
	long l = getLastOdometer();
    String str = MyCarConversions.getString(l);
	str += " km";

	return str;
  }

  String getLastOdometerAmerican(){
	long l = getLastOdometer();
	l = convertKmToMiles(l);
	String mile = MyCarConversions.getString(l);
	mile += " miles";
	return mile;
  }

  void checkOdometerReading(long reading) 
    throws InvalidDataException {
		  // Compared against the highest stored odometer. An equal reading raises a separate
		  // exception type, which tells a repeat apart from a decrease.
		  if(reading < getLastOdometer())
			  throw
          new InvalidOdometerReadingException("invalid odometer reading");
		  else if(reading == getLastOdometer())
			  throw new SameOdometerReadingException("invalid odometer reading");
	}

  void checkGasReading(long reading) 
    throws InvalidDataException {
		  // Zero is rejected along with negative amounts.
		  if(reading <= 0)
			  throw new InvalidGasReadingException("invalid gas reading");
	}

  String getKmTravelled()
    throws NoDistanceException {
		  long l = 0;
		  // Highest minus lowest odometer over all records. A single record, or readings that are
		  // all equal, gives 0 and raises NoDistanceException instead of printing 0 km.
		  l = getLastOdometer() - getFirstOdometer();
		  if(l == 0)
			  throw new NoDistanceException("getLastOdometer(max) = getFirstOdometer(min)");
		  String str = MyCarConversions.getString(l);
		  str += " km";
		  return str;
	}

  String getKmTravelled(long from, long to) 
    throws NoDistanceException {
		  long l = 0;
		  // `to` maps to the last reading dated at or before it, and `from` maps to the first
		  // reading dated after it. Both private overloads re-sort the shared vector.
		  l = getLastOdometer(to) - getFirstOdometer(from);
		  if(l == 0)
			  throw
          new NoDistanceException("getLastOdometer(max) = getFirstOdometer(min)");
		  String str = MyCarConversions.getString(l);
		  str += " km";
		  return str;
	}

  String getMilesTravelled() 
    throws NoDistanceException{
		  long l = 0;
		  l = getLastOdometer() - getFirstOdometer();
		  if(l == 0)
			  throw
          new NoDistanceException("getLastOdometer(max) = getFirstOdometer(min)");
		  // The zero check runs on the km distance. A small nonzero distance can still truncate to
		  // 0 miles here.
		  l = convertKmToMiles(l);
		  String str = MyCarConversions.getString(l);
		  str += " miles";
		  return str;
	}

  String getMilesTravelled(long fromDate, long toDate) 
    throws NoDistanceException
  {
		  long l = 0;
		  l = getLastOdometer(toDate) - getFirstOdometer(fromDate);
		  if(l == 0)
      {
			  throw new NoDistanceException
          ("getLastOdometer(max) = getFirstOdometer(min)");
      }
      l = convertKmToMiles(l);
      String str = MyCarConversions.getString(l);
      str += " miles";
		  return str;
	}

  // get average gas consumption
  String getAverageGasEuro(long from, long to) {
	  long kilometers = 0;
	  long litCons = 0;
	  long totGas = 0;

	  // Both bounds at zero means no range was chosen, so the whole log is used.
	  if(from == 0 && to == 0) {
		  kilometers = getLastOdometer() - getFirstOdometer();
		
		  for(int i = 0; i < vecRecords.size() ; i++) 
    	{
			  totGas += ((MyCarRecord)vecRecords.elementAt(i)).getGas();
		  }
		  // The fuel of the lowest-odometer record is left out because that fill-up sits at the
		  // start of the measured distance. getGas likewise excludes its lower bound.
		  litCons = totGas - getFirstGas();		
	} 
  else 
	{
		  long lastOdom = getLastOdometer(to);
		  long firstOdom = getFirstOdometer(from);
		  kilometers = lastOdom - firstOdom;
		  // Sums the gas of records whose odometer is above firstOdom and at most lastOdom.
		  litCons = getGas(firstOdom, lastOdom);
	  }
	
	  try
    {
      // Both ratios are scaled by 10000 so that getString's four implied decimals print them. For
      // example, 500000 litre units over 5000000 km units gives 1000, shown as 0.1, and the
      // inverse gives 100000, shown as 10.
      long consPerKm = (litCons * 10000) / kilometers;
      long kmPerLiter = (kilometers * 10000) / litCons;
      StringBuffer dataCons = new StringBuffer();

      dataCons.append(MyCarConversions.getString(consPerKm));
      dataCons.append(" liters per km");

      dataCons.append("\n");
      dataCons.append(MyCarConversions.getString(kmPerLiter));
      dataCons.append(" km per liter");
      return dataCons.toString();
	  } 
    catch(ArithmeticException ae) 
    {
			  return "0 liters per km\n0 km per liter";
     }
  }

  String getAverageGasAmerican(long from, long to) {
		long miles = 0;
		long gallCons = 0;
		long totGas = 0;

		if(from == 0 && to == 0) {
			miles = convertKmToMiles(getLastOdometer() - getFirstOdometer());

			for(int i = 0; i < vecRecords.size() ; i++) {
				totGas += ((MyCarRecord)vecRecords.elementAt(i)).getGas();
			}
			// Converts the litre total to gallons before dividing, so each conversion truncates
			// separately.
			gallCons = convertLiterToGallon(totGas - getFirstGas());
		} else {
			long lastOdom = getLastOdometer(to);
			long firstOdom = getFirstOdometer(from);
			miles = convertKmToMiles(lastOdom - firstOdom);
			gallCons = convertLiterToGallon(getGas(firstOdom, lastOdom));
		}

		try {
			// Uses the same 10000 scaling as the European variant; a zero in either value lands in
			// the catch below.
			long consPerMi = (gallCons * 10000) / miles;
			long miPerGall = (miles * 10000) / gallCons;
      StringBuffer dataCons = new StringBuffer();

      dataCons.append(MyCarConversions.getString(consPerMi));
		  dataCons.append(" gallons per mile");

      dataCons.append("\n");
      dataCons.append(MyCarConversions.getString(miPerGall));
		  dataCons.append(" miles per gallon");

      return dataCons.toString();
		} catch(ArithmeticException ae){
			return "0 gallons per mile\n0 miles per gallon";
		}
	}

  /**
   * Minimum getTime() over all records; elementAt(0) throws on an empty vector.
   */
  long getFirstDate() {
    long date = 0;

    // obtain the earliest date value
		date = ((MyCarRecord)vecRecords.elementAt(0)).getTime();
		for(int i = 1; i < vecRecords.size() ; i++) {
			if(date > ((MyCarRecord)vecRecords.elementAt(i)).getTime())
				date = ((MyCarRecord)vecRecords.elementAt(i)).getTime();
		}
    return date;
  }

  /**
   * Maximum getTime(), with the same non-empty precondition.
   */
  long getLastDate() {
    long date = 0;

    // obtain the latest date
		date = ((MyCarRecord)vecRecords.elementAt(0)).getTime();

		for(int i = 1; i < vecRecords.size() ; i++) {
			if(date < ((MyCarRecord)vecRecords.elementAt(i)).getTime())
			{
				date = ((MyCarRecord)vecRecords.elementAt(i)).getTime();
			}
		}
    return date;
  }

  int delRecordsByDates(long from, long to) {
      int numDeleted = 0;
      Vector vecDeletedRecords = new Vector();

      // copies records to be deleted
      for(int i = 0; i < vecRecords.size(); i++) 
				{
        // The upper bound is widened by one day (86,400,000 ms). For example, a `to` at midnight
        // still includes records stamped up to the next midnight.
        if(
            ((MyCarRecord)vecRecords.elementAt(i)).getTime() >= from &&
            ((MyCarRecord)vecRecords.elementAt(i)).getTime() <= (to + 24 * 60 * 60 * 1000)) 
          {
            vecDeletedRecords.addElement(vecRecords.elementAt(i));
          }
      }

      // Matches are gathered first and removed afterwards, because removing while walking by index
      // would skip the element after each removal. The count returned is the number gathered.
      if(vecDeletedRecords.size() > 0) {
        for(int i = 0; i < vecDeletedRecords.size(); i++) {
          // removes current element from the vector
          vecRecords.removeElement(
              vecDeletedRecords.elementAt(i)
              );
				
          // increments number of deleted records
          ++numDeleted;
        }
      }
      vecDeletedRecords = null;

      return numDeleted;
  }

	/**
	 * Uses the same inclusive window as delRecordsByDates, so it shows whether a deletion over
	 * that range would find anything.
	 */
	boolean hasRecordsBetween(long from, long to) 
  {
    for(int i = 0; i < vecRecords.size() ; i++) 
    {
      if(
        ((MyCarRecord)vecRecords.elementAt(i)).getTime() >= from &&
        ((MyCarRecord)vecRecords.elementAt(i)).getTime() <= (to + 24 * 60 * 60 * 1000) ) 
    	  {
          return true;
        }
    }
    return false;
  }

  String getLastReadings(int unitType)
	{
	  StringBuffer dataReading = new StringBuffer();
    int numRecords = 5;

	  // Sorts the shared vector newest first, so the loop prints up to the five latest records by
	  // date. An unknown unitType adds nothing and yields an empty string.
	  sortDescending();

    // at most the 5 latest records
	  if(vecRecords.size() <= 5) // if total record is not more than 5
	  	numRecords = vecRecords.size();

    for(int i = 0; i < numRecords; i++) 
    {
      switch(unitType) 
      {
		  case MyCar.EUROPEAN:
	  		dataReading.append
        (
          MyCarConversions.getString
          (
            ((MyCarRecord)vecRecords.elementAt(i)).getOdometer()
          )
        );
				dataReading.append(" km : ");
				dataReading.append
        (
          MyCarConversions.getString
          (
            ((MyCarRecord)vecRecords.elementAt(i)).getGas()
          )
          );

				dataReading.append(" liters\n");
				break;
			
        case MyCar.AMERICAN:
					dataReading.append
          (
            MyCarConversions.getString
            (
              convertKmToMiles(((MyCarRecord)vecRecords.elementAt(i)).getOdometer())
            )
          );

		
					dataReading.append(" miles : ");

					dataReading.append
          (
            MyCarConversions.getString
            (
              convertLiterToGallon(((MyCarRecord)vecRecords.elementAt(i)).getGas())
            )
          );

					dataReading.append(" gal\n");
					
          break;
      }					
    }
     return dataReading.toString();
  }

	void updateReading(long odometer, long gas) 
  {
		// Every record with exactly this odometer gets the new gas value; if none matches, nothing
		// changes.
		for(int i = 0; i < vecRecords.size(); i++) 
    {
			if(((MyCarRecord)vecRecords.elementAt(i)).getOdometer() == odometer) 
      {
				((MyCarRecord)vecRecords.elementAt(i)).setGas(gas);
			}
		}			
	}

  // start: private methods
  private long getGas(long lesserOdom, long greaterOdom)
  {
    // Sorting reorders the shared vector, but the sum depends only on the window (lesserOdom,
    // greaterOdom]. For example, readings 100, 200 and 300 with window (100, 300] add the gas of
    // 200 and 300.
    long gas = 0;
    sortAscending();

    for(int i = 0; i < vecRecords.size(); i++) 
    {
      if(
          ((MyCarRecord)vecRecords.elementAt(i)).getOdometer() > lesserOdom &&
          ((MyCarRecord)vecRecords.elementAt(i)).getOdometer() <= greaterOdom
        ) 
      {
        gas  = ((MyCarRecord)vecRecords.elementAt(i)).getGas() + gas;
      }
    }
    return gas;
	}
  
  private long getFirstGas() 
  {
    long gas = 0;
    // With several records at the lowest reading, the one found first in vector order supplies the
    // gas.
    long lesserOdom = getFirstOdometer();

		for(int i = 0; i < vecRecords.size(); i++) 
    {
      if(((MyCarRecord)vecRecords.elementAt(i)).getOdometer() == lesserOdom) 
      {
				gas = ((MyCarRecord)vecRecords.elementAt(i)).getGas();
				break;
			}
		}
    return gas;
  }
  
  /**
   * Lowest odometer over all records, whatever their date order.
   */
  private long getFirstOdometer() {
    long odom = 0;

    // obtain the lowest odometer value
	  odom = ((MyCarRecord)vecRecords.elementAt(0)).getOdometer();

		for(int i = 1; i < vecRecords.size() ; i++) 
    {
      if(
          odom > ((MyCarRecord)vecRecords.elementAt(i)).getOdometer()
        ) 
      {
		    odom = ((MyCarRecord)vecRecords.elementAt(i)).getOdometer();
      }
    }
    return odom;
  }


  /**
   * Sorts oldest first, then returns the odometer of the earliest record dated strictly after
   * date, or of the first record when date is not after it. For example, times 10, 20 and 30 with
   * date 20 give the record at 30.
   */
  private long getFirstOdometer(long date) 
  {
    long odom = 0;
    int o = 0;

    sortAscending();
			
    if(date <= ((MyCarRecord)vecRecords.elementAt(0)).getTime()) 
    {
      odom = ((MyCarRecord)vecRecords.elementAt(0)).getOdometer();
	  // first date, assign its odometer
    } 
    else 
    {
      try {
		for(int i = 0; i < vecRecords.size(); i++) 
    {
			o = i;
			
      if(
            date >= ((MyCarRecord)vecRecords.elementAt(i)).getTime() && 
            date < ((MyCarRecord)vecRecords.elementAt(i + 1)).getTime()
          ) 
      {
				return ((MyCarRecord)vecRecords.elementAt(i + 1)).getOdometer();				
				// low  <= date < high. Return high
			}
		}
		return odom;
      } catch(ArrayIndexOutOfBoundsException aioobe) {
		  odom = ((MyCarRecord)vecRecords.elementAt(o)).getOdometer();
      }
    }
    return odom;
	}
  
  private long getLastOdometer() 
  {
    long odom = 0;
    // obtain the highest odometer value
		odom = ((MyCarRecord)vecRecords.elementAt(0)).getOdometer();
		for(int i = 1; i < vecRecords.size() ; i++) 
    {
      // switch the value to get the highest if next value is higher
			if(odom < ((MyCarRecord)vecRecords.elementAt(i)).getOdometer()) 
      {
				odom = ((MyCarRecord)vecRecords.elementAt(i)).getOdometer();
			}
		}
    return odom;
  }

  /**
   * Sorts newest first, then returns the odometer of the latest record dated at or before date, or
   * of the newest record when date is not before it. For example, times 30, 20 and 10 with date 25
   * give the record at 20.
   */
  private long getLastOdometer(long date) 
  {
    long odom = 0;
    int o = 0;

    sortDescending();
			
    if(date >= ((MyCarRecord)vecRecords.elementAt(0)).getTime()) 
    {
      odom = ((MyCarRecord)vecRecords.elementAt(0)).getOdometer();
    } 
    else 
    {
      try 
    {
      for(int i = 1; i < vecRecords.size(); i++) 
      {
        o = i;
        if(
            date >= ((MyCarRecord)vecRecords.elementAt(i)).getTime() && 
            date < ((MyCarRecord)vecRecords.elementAt(i - 1)).getTime()
          ) 
        {
          return ((MyCarRecord)vecRecords.elementAt(i)).getOdometer();				
				// low  <= date < high. Return low
			}
		}
		// Reached when date precedes every record: the loop never indexes past the end, so 0 is
		// returned.
		return odom;
      } catch(ArrayIndexOutOfBoundsException aioobe) {
			odom = ((MyCarRecord)vecRecords.elementAt(o)).getOdometer();
      }
    }
    return odom;
  }

  /**
   * In-place bubble sort by getTime(), oldest first. Each pass moves the latest remaining time up
   * to index i + 1, and equal times are never swapped, so their order is kept.
   */
  void sortAscending()
	{
	  // bubble sort
		int i = 0, j = 0;
	  Object low = null;
	  Object high = null;

	  for(i = vecRecords.size() - 2; i >= 0 ; i--) 
	  {
		  for(j = 0; j <= i; j++) 
	    {
			  if(((MyCarRecord)vecRecords.elementAt(j)).getTime() > ((MyCarRecord)vecRecords.elementAt(j+1)).getTime()) 
		    {
				  low = vecRecords.elementAt(j);
				  high = vecRecords.elementAt(j+1);

				  vecRecords.setElementAt(high, j);
				  vecRecords.setElementAt(low, j+1);
		    }		
		  }	
	  }
	}

  /**
   * Mirror of sortAscending with the comparison reversed. getLastReadings and
   * getLastOdometer(long) rely on index 0 being the newest record.
   */
  private void sortDescending()
  {
    // bubble sort
		int i = 0, j = 0;
    Object low = null;
    Object high = null;

    for(i = vecRecords.size() - 2; i >= 0 ; i--) 
    {
      for(j = 0; j <= i; j++) 
      {
        if(((MyCarRecord)vecRecords.elementAt(j)).getTime() < ((MyCarRecord)vecRecords.elementAt(j+1)).getTime()) 
        {
          low = vecRecords.elementAt(j);
          high = vecRecords.elementAt(j+1);

          vecRecords.setElementAt(high, j);
          vecRecords.setElementAt(low, j+1);
        }		
      }	
    }
	}
}
