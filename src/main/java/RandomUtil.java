/**
 * Utilidades para generacion de numeros aleatorios.
 */
public class RandomUtil {
    private static SeededRandom rng = new SeededRandom(3816L);

    /**
     * Result lies in min to max - 1; (1, 10) gives 1..9.
     */
    public static int nextInRange(final int min, final int max) {
        return min + rng.nextBounded(max - min);
    }
}
