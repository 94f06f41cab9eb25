package Logic;

import java.io.IOException;
import java.io.Reader;

/**
 * An input reader that filters comments from the
 * input character stream.
 */

public final class CommentFilter extends Reader {

  /** constants */
  private final int EOF = -1;
  private final int NL = 10;
  private final int CR = 13;
  /**
   * EMPTY marks the one-character buffer as holding nothing; it cannot equal EOF or any character.
   */
  private final int EMPTY = -2;

  /** the reader */
  private Reader reader;

  /** the character stream */
  private int ch = EMPTY;

  /** the end of file flag */
  private boolean eof = false;

  /**
   * Create an filter that reads from a given input stream
   */
  public CommentFilter (Reader r) {
    this.reader = r;
  }

  /**
   * Read a character.
   */
  public int read () throws IOException {
    /* return a buffered character */
    if (ch != EMPTY) {
      // A buffered EOF is kept rather than cleared, so every later call also returns EOF.
      int c = ch;
      if (ch != EOF)
        ch = EMPTY;
      return c;
    }

    while (true) {
      ch = reader.read();
      if (ch == EOF) return ch;

      if (ch != 47) {
        int c = ch;
        ch = EMPTY;
        return c;
      }

      ch = reader.read();
      // A single 47 is returned as is, and the character read after it stays buffered for the next
      // call.
      if (ch != 47) return 47;

      /* skip comment */
      do {
        ch = reader.read();
        if (ch == EOF) return ch;
      } while (ch != NL && ch != CR);
      // The comment's line terminator is returned, so it still ends the line.
      int c = ch;
      ch = EMPTY;
      return c;
    }
  }

  /**
   * Read a list of characters.
   * @param cbuf the array of characters
   * @param off the offset at which characters are written
   * @param len the number of characters to be read
   * @return the number of characters read
   */
  public int read (char[] cbuf, int off, int len) throws IOException {
    if (eof) return -1;

    int i = off;
    int upb = off+len;

    while (i<upb) {
      int c = read();
      if (c == EOF) break;
      cbuf[i] = (char)c;
      i++;
    }

    // A short read marks the end of input, so the next call returns -1.
    eof = i < upb;
    return i-off;
  }

  public void close () throws IOException {
    reader.close();
  }
}
