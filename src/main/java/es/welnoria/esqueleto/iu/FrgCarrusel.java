/*
 * Fragment that only inflates a layout whose resource id comes from its arguments. newInstance
 * stores the id in the arguments Bundle, which survives recreation of the fragment. onCreate reads
 * the id back, and onCreateView inflates it.
 */
package es.welnoria.esqueleto.iu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class FrgCarrusel extends Fragment {

    /**
     * Stays 0 when the argument is missing, and inflating 0 would fail.
     */
    private int layoutResId;

    public static FrgCarrusel newInstance(int layoutResId) {

        FrgCarrusel frgCarrusel = new FrgCarrusel();

        Bundle bundle = new Bundle();
        bundle.putInt("layoutResId", layoutResId);
        frgCarrusel.setArguments(bundle);

        return frgCarrusel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey("layoutResId")) {
            layoutResId = getArguments().getInt("layoutResId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Not attached here, because the fragment manager adds the returned view itself.
        return inflater.inflate(layoutResId, container, false);
    }
}
