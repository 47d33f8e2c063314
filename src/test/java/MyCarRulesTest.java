/*
 * Tests MyCar's number rules without the emulator. MyCarConversions turns typed text into longs
 * with four decimal places (a scale of 10000) and back into text, and MyCarMethods, built over a
 * Vector of MyCarRecords, checks new readings and computes distance, averages and unit
 * conversions. The methods helper builds records from rows of a date in milliseconds, an odometer
 * and a gas amount, both scaled.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.Test;

/**
 * The rules that MyCar's jobs rest on: number entry, readings checks,
 * distance, averages and unit conversions.
 */
public class MyCarRulesTest {
	/**
	 * Milliseconds in one day.
	 */
	private static final long DAY = 86400000L;

	/**
	 * Passes only if isNumeric throws exactly the expected class; a subclass of it fails the
	 * assertEquals.
	 */
	private static void assertRejected(String str, Class expected) {
		try {
			MyCarConversions.isNumeric(str);
			fail(str + " accepted");
		}
		catch (InvalidDataException e) {
			assertEquals(str, expected, e.getClass());
		}
	}

	@Test
	public void isNumericAcceptsNumbersWithOnePoint() throws Exception {
		// Surrounding spaces are accepted.
		assertTrue(MyCarConversions.isNumeric(" 1500.5 "));
		assertRejected("", EmptyException.class);
		assertRejected("000", EmptyException.class);
		// An all-zero value with a point counts as zero gas, while "000" counts as empty.
		assertRejected("0.0", InvalidGasReadingException.class);
		assertRejected("12a", NumericException.class);
		assertRejected("1.2.3", NumericException.class);
	}

	@Test
	public void getLongKeepsFourDecimalPlaces() {
		assertEquals(10000000L, MyCarConversions.getLong("1000"));
		assertEquals(120000L, MyCarConversions.getLong("0012"));
		assertEquals(125000L, MyCarConversions.getLong("12.5"));
		// Digits past the fourth decimal place are dropped, not rounded: 12.34567 gives 123456.
		assertEquals(123456L, MyCarConversions.getLong("12.34567"));
		assertEquals(5000L, MyCarConversions.getLong(".5"));
		assertEquals(70000L, MyCarConversions.getLong("7."));
	}

	@Test
	public void getStringShowsTwoDecimalPlacesAtMost() {
		assertEquals("1000", MyCarConversions.getString(10000000L));
		assertEquals("12.5", MyCarConversions.getString(125000L));
		// Also truncates: 123456 shows as 12.34, not 12.35; zero gives "0.0".
		assertEquals("12.34", MyCarConversions.getString(123456L));
		assertEquals("0.12", MyCarConversions.getString(1234L));
		assertEquals("0.05", MyCarConversions.getString(500L));
		assertEquals("0.0", MyCarConversions.getString(0L));
	}

	/**
	 * Vector order is the order in which the readings were added.
	 */
	private static MyCarMethods methods(long[][] readings) {
		Vector vec = new Vector();
		for (int i = 0; i < readings.length; i++)
			vec.addElement(new MyCarRecord(readings[i][0], readings[i][1], readings[i][2]));
		return new MyCarMethods(vec);
	}

	@Test
	public void readingsAreCheckedAgainstTheLastOdometer() throws Exception {
		MyCarMethods methods = methods(new long[][]{{DAY, 10000000L, 300000L}, {2 * DAY, 15000000L, 400000L}});
		// Any value above the last odometer, 15000000, passes, even one unit (0.0001) more.
		methods.checkOdometerReading(15000001L);
		try {
			methods.checkOdometerReading(14999999L);
			fail("lower odometer accepted");
		}
		catch (InvalidOdometerReadingException e) {
		}
		try {
			methods.checkOdometerReading(15000000L);
			fail("same odometer accepted");
		}
		catch (SameOdometerReadingException e) {
		}
		try {
			methods.checkGasReading(0L);
			fail("no gas accepted");
		}
		catch (InvalidGasReadingException e) {
		}
	}

	@Test
	public void distanceAndAverageOverAllReadings() throws Exception {
		MyCarMethods methods = methods(new long[][]{
			{DAY, 10000000L, 300000L}, {2 * DAY, 15000000L, 400000L}, {3 * DAY, 20000000L, 500000L}});
		assertEquals("1000 km", methods.getKmTravelled());
		// With 0L, 0L the average covers every reading: 40 + 50 liters over 1000 km.
		assertEquals("0.09 liters per km\n11.11 km per liter", methods.getAverageGasEuro(0L, 0L));
		assertEquals("621.5 miles", methods.getMilesTravelled());
		try {
			// A single reading gives no distance.
			methods(new long[][]{{DAY, 10000000L, 300000L}}).getKmTravelled();
			fail("distance with one reading");
		}
		catch (NoDistanceException e) {
		}
	}

	/** By Date passes To plus one day; distance and average cover that same period. */
	@Test
	public void distanceAndAverageOverAPeriod() throws Exception {
		long day1 = 10 * DAY;
		MyCarMethods methods = methods(new long[][]{
			{day1 + 10 * 3600000L, 10000000L, 300000L},
			{day1 + DAY + 11 * 3600000L, 15000000L, 400000L},
			{day1 + 2 * DAY + 12 * 3600000L, 20000000L, 500000L}});
		// To is the day after the To date, as By Date passes it, so the period takes in readings 1
		// and 2: 1000 to 1500 km, and the 40 liters of the second fill give 0.08 liters per km and
		// 12.5 km per liter.
		long to = day1 + DAY + DAY;
		assertEquals("500 km", methods.getKmTravelled(day1, to));
		assertEquals("0.08 liters per km\n12.5 km per liter", methods.getAverageGasEuro(day1, to));
		assertEquals("310.75 miles", methods.getMilesTravelled(day1, to));
		assertEquals("0.034 gallons per mile\n29.36 miles per gallon", methods.getAverageGasAmerican(day1, to));
		// Moving the period a day later takes in readings 2 and 3, which are also 500 km apart.
		assertEquals("500 km", methods.getKmTravelled(day1 + DAY, to + DAY));
	}

	/** Records read from records.db carry their store ids, which are no places in the list. */
	@Test
	public void delRecordsByDatesRemovesThoseInThePeriod() {
		Vector vec = new Vector();
		for (int i = 1; i <= 3; i++)
			vec.addElement(new MyCarRecord(i, new MyCarRecord(i * DAY, i * 10000000L, 300000L).toBytes()));
		// The period DAY to DAY removes the records dated DAY and 2 * DAY and returns the count,
		// shrinking the same Vector, so only id 3 remains.
		assertEquals(2, new MyCarMethods(vec).delRecordsByDates(DAY, DAY));
		assertEquals(1, vec.size());
		assertEquals(3, ((MyCarRecord) vec.elementAt(0)).getId());
	}

	@Test
	public void unitConversions() {
		MyCarMethods methods = methods(new long[][]{{DAY, 10000000L, 300000L}});
		// 100 km is 62.15 miles; a mile typed with one decimal comes back exactly
		assertEquals(621504L, methods.convertKmToMiles(1000000L));
		assertEquals(15005000L, methods.convertKmToMiles(methods.convertMilesToKm(15005000L)));
		// 10 gallons become 37.8 liters, and the next line converts them back.
		assertEquals(378000L, methods.convertGallonToLiter(100000L));
		assertEquals(100000L, methods.convertLiterToGallon(378000L));
		// The last odometer, 1000 km, shows as 621.5 miles.
		assertEquals("621.5 miles", methods.getLastOdometerAmerican());
	}
}
