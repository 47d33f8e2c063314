/**
 * Converts between text readings and longs scaled by 10000, so four decimal places survive; "12.5"
 * becomes 125000.
 */
class MyCarConversions 
{
  /**
   * Returns true or throws; it never returns false. Blank or all-zero input throws EmptyException.
   * Input of only zeros and dots, such as "0.0" or ".", throws InvalidGasReadingException. Any
   * other character or a second dot throws NumericException.
   */
  static boolean isNumeric(String str) throws InvalidDataException {
		str = str.trim();

		String temp = "";
		int dotCtr = 0;
		int zeroCtr = 0; // counts occurence of 0 in str

		// checks for blank str
		if(str.equals(temp))
			throw new EmptyException("EmptyException");

		// counts occurence of 0 and . in str
		for(int i = 0; i < str.length(); i++)
			{
				if((str.charAt(i) == '0' ))
					zeroCtr++;
				else if(str.charAt(i) == '.')
					dotCtr++;
			}

		// checks if str contains all 0's
		if(zeroCtr == str.length())
			throw new EmptyException("EmptyException");

		// checks if str contains all 0's and .'s
		if((zeroCtr + dotCtr) == str.length())
			throw new InvalidGasReadingException("InvalidGasReadingException");

		// checks if str contains only 0 to 9 characters
		int decPointCtr = 0;

		// Reached only when at least one digit from 1 to 9 is present.
		for(int i = 0; i < str.length(); i++)
			{
				char c = str.charAt(i);
				if((c < '0') || (c > '9'))
					{
						if(c == '.')
							{
								decPointCtr++;
								if(decPointCtr > 1)
									throw new NumericException("NumericException");
							}
						else 
							throw new NumericException("NumericException");
					}
			}
		return true;
	}

  /**
   * Parses a decimal string to the scaled long: "12.5" gives 125 times 1000 = 125000, and ".25"
   * gives 2500. Digits past the fourth decimal are dropped, not rounded. Expects input that passed
   * isNumeric; an all-zero string would be emptied by the next loop and then fail to parse.
   */
  static long getLong(String odometer) 
  {
    long val = 0;
    long ctr = 1;

    // removes leading 0's
	  while(odometer.indexOf('0') == 0)
		  odometer = odometer.substring(1);
    
    int decPointIndx = odometer.indexOf('.');

    if(decPointIndx == 0)// if . is the leftmost character
    {
	    // consider only 4 decimals
		  odometer = odometer.substring(1); // removes dec pt

		  if(odometer.length() == 1) 
		  {
			  ctr = 1000;
		  } 
		  else if(odometer.length() == 2) 
		  {
			  ctr = 100;
		  } 
		  else if(odometer.length() == 3) 
		  {
			  ctr = 10;
		  } 
		  else if(odometer.length() == 4) 
		  {
			  ctr = 1;
		  } 
		  else 
		  {
			  // Keeps only the first four decimals, so ".123456" becomes 1234.
			  odometer = odometer.substring(0, 4);
			  ctr = 1;
		  }
	  } 
    else if(decPointIndx == odometer.length() - 1) 
		{ // if . is rightmost
			// value has no decimal places
			odometer = odometer.substring(0, odometer.length() - 1);
			ctr = 10000;
		} 
    else if(decPointIndx == -1) 
		{ // if no decimal pt was found
			ctr = 10000;
		} 
    else 
		{
	    String decimal = 
      odometer.substring(decPointIndx + 1, odometer.length());

			// decimal contains the number of decimal places

			// max 4 no. of decimal places
			if(decimal.length() > 4) 
			{
				decimal = decimal.substring(0, 4);
				// remove unnecessary decimal places
				ctr = 1;
			} 
			else if(decimal.length() == 1) 
			{
	      ctr = 1000;
			} 
			else if(decimal.length() == 2) 
			{
	      ctr = 100;
			} 
			else if(decimal.length() == 3) 
			{
				ctr = 10;
			} 
			else if(decimal.length() == 4) 
			{
				ctr = 1;
			}
		
      odometer = 
      odometer.substring(0, decPointIndx).concat(decimal);
      // removes the decimal point
		}

    val = Long.parseLong(odometer);// parses String to Long
	  // Very large integer parts can overflow here without any error.
	  val = val * ctr;
    
	  return val;
  }

  /**
   * Formats a scaled long. With four or more digits it keeps two decimals, truncated: 125000 gives
   * "12.5", 1234 gives "0.12" and 100000 gives "10".
   */
  static String getString(long longVal) 
  {
    String strVal = String.valueOf(longVal);
    int len = strVal.length();

		System.out.println("inside getString(): long = " + longVal);

		System.out.println("len = " + len);

		// fewer than 4 digits
    if(len < 4) 
		{
      System.out.println("len < 4 ");
      // Drops the last digit: 500 becomes "0.050", later trimmed to "0.05", and 50 becomes
      // "0.005".
      strVal = (len == 2 ? "0.00" : "0.0") + strVal.substring(0, len - 1);									    
    } 
    else if(len == 4) 
		{
      System.out.println("len == 4 ");
      strVal = "0." + strVal.substring(0, len - 2);
    } 
    else 
		{
      System.out.println("len > 4 ");
      if(strVal.substring(len - 4, len - 2).equals("00"))
        strVal = strVal.substring(0, len - 4);
      else 
			{
	      // keeps 2 of the 4 decimal places
	      strVal = strVal.substring(0, len - 4) + "." 
          + strVal.substring(len - 4, len - 2);
			}
    }
	
    // trims the trailing 0's
    if(strVal.indexOf('.') != -1 && (strVal.endsWith("0"))) 
		{
      System.out.println("before while: result = " + strVal);
	    // "0.0", which comes from a single-digit value, is kept so it is not trimmed to "0.".
	    if(!strVal.equals("0.0")) 
			{					    
		    len = strVal.length();
		    System.out.println("len = " + len);
		    // trailing 0's will be removed
		    while(strVal.endsWith("0")) 
  			{
          strVal = strVal.substring(0, len - 1);
		      System.out.println("inside while: result =  " + strVal);
         }
      }
	   }
      return strVal;
  }
}
