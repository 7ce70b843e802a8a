import java.util.Random;

public class SeededRandom extends Random {
  /** Constructor por defecto: inicializa con la hora actual. */
  public SeededRandom() {
    super(System.currentTimeMillis());
  }

  /** Constructor con semilla explicita. */
  public SeededRandom(long seed) {
    // Replaces whatever seed super() chose.
    setSeed(seed);
  }

  /** Valor aleatorio acotado [0..bound). */
  public int nextBounded(int bound) {
    if (bound <= 0) throw new IllegalArgumentException("n must be positive");
    // Powers of two take the top bits; others retry when the sum overflows negative, removing
    // modulo bias.
    if ((bound & -bound) == bound)  {
      return (int) ((bound * (long) next(31)) >> 31);
    }
    int bits, val;
    do {
      bits = next(31);
      val = bits % bound;
    } while (bits - val + (bound - 1) < 0);
    return val;
  }
}
