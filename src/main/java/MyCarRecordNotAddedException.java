/**
 * Checked exception raised when storing or updating a record fails.
 */
class MyCarRecordNotAddedException extends Exception {
  MyCarRecordNotAddedException(String msg) {
    super(msg);
  }
}
