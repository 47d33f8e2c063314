/**
 * Signals blank or all-zero input, as one kind of InvalidDataException.
 */
class EmptyException extends InvalidDataException {
	EmptyException(String string) {
    super(string);
  }
}
