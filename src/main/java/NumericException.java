/**
 * InvalidDataException subtype that only forwards its message to the superclass.
 */
class NumericException extends InvalidDataException {

  NumericException(String s) {
    super(s);
  }
}
