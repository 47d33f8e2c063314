/**
 * Checked exception raised when deleting one or more records fails.
 */
class MyCarRecordNotDeletedException extends Exception {
  MyCarRecordNotDeletedException(String msg) {
    super(msg);
  }
}
