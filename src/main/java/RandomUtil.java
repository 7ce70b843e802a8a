/**
 * Utilidades para generacion de numeros aleatorios.
 */
public class RandomUtil {
    private static SeededRandom rng = new SeededRandom(3816L);

    /**
     * Result lies in 0 to max - min - 1; (1, 10) gives 0..8.
     */
    public static int nextInRange(final int min, final int max) {
        if (min >= 0) {
            return rng.nextBounded(max - min);
        }
        return rng.nextBounded(max - min);
    }
}
