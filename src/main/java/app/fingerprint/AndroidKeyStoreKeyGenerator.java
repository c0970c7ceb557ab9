package app.fingerprint;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public final class AndroidKeyStoreKeyGenerator implements KeyPairFactory {

    @Override
    public final void generateKeyPair(Context context, KeyPairGenerator keyPairGenerator, String alias, int keySize, String keyType) {

        try {

            // Create a start and end time, for the validity range of the key pair that's about to be
            // generated.
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            end.add(Calendar.YEAR, 25);

            keyPairGenerator = KeyPairGenerator
                    .getInstance(keyType, SecurityProvider.PROVIDER_NAME);

            // Set the alias of the entry in Android KeyStore where the key will appear
            keyPairGenerator.initialize(new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(alias)
                    .setKeySize(keySize)
                    .setKeyType(keyType)
                    .setEndDate(end.getTime())
                    .setStartDate(start.getTime())
                    .setSerialNumber(BigInteger.ONE)
                    .setSubject(new X500Principal("CN =" + alias))
                    .build());

            keyPairGenerator.generateKeyPair();

        } catch (Exception e) {
            e.getMessage();

        }
    }
}
