/**
 * Signals a fuel amount that is not positive, or is made only of zeros and dots.
 */
class InvalidGasReadingException extends InvalidDataException {
	InvalidGasReadingException(String string) {
    super(string);
  }
}
