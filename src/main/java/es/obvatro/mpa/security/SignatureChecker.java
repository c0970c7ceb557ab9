package es.obvatro.mpa.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.sylatix.mcbp.sdk.McbpSdk;
import com.sylatix.mobile_api.codec.DateSnapshot;
import es.obvatro.mpa.models.ErrorReport;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class SignatureChecker {

    /**
     * Converts a byte array to an upper-case hex string
     *
     * @return hex string of the bytes
     */
    private static String toHexString(byte[] bytes) {
        char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    private static String computeSha1Hex(byte[] input, long seed) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA1");
        md.update(input);
        byte[] output = md.digest();
        return toHexString(output);
    }

    public static String buildKey(long[] publicKeymaterials) {
        if(publicKeymaterials == null) {
            return null;
        }
        return reconstructKey(publicKeymaterials);
    }

    public static boolean verifySignature(Context context, long publicKeymaterials[])
    {
        try {
            PackageInfo pInfo = null;
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);

            Signature[] sigs = pInfo.signatures;
            Signature sig = sigs[0];

            byte[] publicKeyBytes = sig.toByteArray();
            long seed = publicKeymaterials[0];
            String hexStringExpected = computeSha1Hex(publicKeyBytes, seed);

            String hexStringGenerated = reconstructKey(publicKeymaterials);

            return hexStringGenerated.contentEquals(hexStringExpected);
        } catch (Exception e) {
            McbpSdk.getInstance().getRegistrationManager().submitModel(new ErrorReport("9126", McbpSdk.getInstance().getContext(), new DateSnapshot().toString(), "1", "Tamper measures catch: " + e.getCause() + " " + e.getMessage(), "1"));
            return false;
        }
    }

    private static String reconstructKey(long[] publicKeymaterials)
    {
        long key = publicKeymaterials[0];
        Random rnd = new Random(key);

        StringBuilder result = new StringBuilder();
        for(int i = 1; i<publicKeymaterials.length; i++) {
            long material = publicKeymaterials[i];
            long xorKey = rnd.nextLong();
            material = material ^ xorKey;
            byte[] data = ByteBuffer.allocate(8).putLong(material).array();
            StringBuilder hex = new StringBuilder(new String(data)).reverse();
            result.append(hex);
        }
        String hexStringGenerated = result.toString();
        hexStringGenerated = hexStringGenerated.replace("\u0000", "");
        return hexStringGenerated;
    }
}
