package es.welnoria.esqueleto;

public final class BuildConfig {
    public final static long[] keyData = new long[]{0L, 0L,
            0L, 0L, 0L,
            0L};
}
