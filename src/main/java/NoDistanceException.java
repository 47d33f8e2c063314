/**
 * Checked exception whose only content is the message passed in.
 */
class NoDistanceException extends Exception {
  NoDistanceException(String s) {
    super(s);
  }
}
