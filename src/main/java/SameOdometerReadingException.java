/**
 * InvalidDataException subtype adding nothing beyond the message it forwards.
 */
class SameOdometerReadingException extends InvalidDataException {
  SameOdometerReadingException(String s) {
    super(s);
  }
}
