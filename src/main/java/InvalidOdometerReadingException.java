/**
 * Signals an odometer reading below the highest reading already stored.
 */
class InvalidOdometerReadingException extends InvalidDataException {
	InvalidOdometerReadingException(String string) {
    super(string);
  }
}
