/**
 * Checked base of the validation errors, so callers can catch them all at once.
 */
class InvalidDataException extends Exception {
	InvalidDataException(String str) {
    super(str);
  }
}
