/*
 * Shows a payment notification as a card with an editable concept and activity, plus a floating
 * menu of extra actions. populate parses the "EXTRA_PAYMENT" extra through NotificationPayload and
 * closes the screen on bad input. It then inflates the layout, binds views and listeners, fills
 * date, time, merchant, amount and concept, and lets applyState choose title, message and colours
 * from the operation code. The edit action calls setEditMode, which copies text between the
 * concept label and its editor and shows the activity spinner. The location action opens
 * EnvivoMapsActivity, and onActivityResult stores the chosen address, position and zoom and shows
 * a marked map snapshot.
 */
package com.cysavia.nativeextension.plugins.envivo.notifications;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cysavia.nativeextension.plugins.envivo.R;
import com.cysavia.nativeextension.plugins.envivo.notifications.spinner.SpinnerAdapter;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.Arrays;

public class NotificationV200Activity extends AppCompatActivity {
    private static final String TAG = NotificationV200Activity.class.getName();
    /**
     * Spinner choices. iconResource maps each of these names to an avatar drawable, and populate
     * preselects the one whose text matches the shown category.
     */
    private final String[] activities = {"Alimentación", "Ropa y almacenes", "Viajes",
                                "Varios", "Transporte", "Ocio",
                                "Hogar"};
    private TextView titleText;
    private ImageView closeButton;
    private View mainLayout;
    private ImageView activityIcon;
    private TextView successText;
    private FrameLayout successFrame;
    private TextView dateText;
    private TextView hourText;
    private TextView frameMerchant;
    private EditText conceptEdit;
    private TextView ticketMerchant;
    private TextView ticketAmount;
    private LinearLayout creditCardLayout;
    private Spinner activitySpinner;
    private TextView ticketConcept;
    private ImageView frameIcon;
    private TextView ticketActivity;
    private ImageView snapshot;
    private LinearLayout addressLayout;
    private TextView addressText;

    private FloatingActionsMenu actionsMenu;
    private FloatingActionButton ticketAction;
    private FloatingActionButton editAction;
    private FloatingActionButton postponeAction;
    private FloatingActionButton locationAction;
    private TextView okText;
    private RelativeLayout spinnerLayout;

    /**
     * Hold the last result from the map screen; they are sent back to it on the next launch once
     * the address row is visible.
     */
    private float zoom;
    private LatLng location;

    /**
     * Accepts either a two-digit code or a spinner name and returns the id of the matching white
     * avatar drawable. "07", "Varios" and any unlisted value keep the default varios icon.
     * Example: "06" and "Transporte" both give ic_avatar_transporte_blanco. getIdentifier looks
     * the name up at run time and returns 0 when no drawable of that name exists in this package.
     */
    private int iconResource(String activity) {
        String file = "ic_avatar_varios_blanco";
        switch (activity) {
            case "01":
            case "Alimentación":
            // The spelling without the accent is also accepted.
            case "Alimentacion":
                file = "ic_avatar_alimentacion_blanco";
                break;
            case "02":
            case "Ropa y almacenes":
                file = "ic_avatar_ropa_blanco";
                break;
            case "03":
            case "Viajes":
                file = "ic_avatar_viajes_blanco";
                break;
            case "07":
            case "Varios":
                break;
            case "06":
            case "Transporte":
                file = "ic_avatar_transporte_blanco";
                break;
            case "09":
            case "Ocio":
                file = "ic_avatar_ocio_blanco";
                break;
            case "10":
            case "Hogar":
                file = "ic_avatar_hogar_blanco";
                break;
        }
        return getResources().getIdentifier(file, "drawable", getPackageName());
    }

    /**
     * Edit mode swaps the concept label for an editor and the activity label for the spinner.
     * Leaving it copies the edited concept and the spinner's selected name back into the labels.
     * The ok text's visibility marks whether edit mode is on.
     */
    private void setEditMode(boolean enabled) {

        if (enabled) {
            okText.setVisibility(View.VISIBLE);
            // The editor starts from the current label text, so the user edits what is already
            // shown.
            conceptEdit.setText(ticketConcept.getText().toString());
            conceptEdit.setVisibility(View.VISIBLE);
            ticketConcept.setVisibility(View.GONE);
            conceptEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Hides the soft keyboard once the editor loses focus.
                    if (!hasFocus) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(conceptEdit.getWindowToken(), 0);
                    }
                }
            });
            spinnerLayout.setVisibility(View.VISIBLE);
            conceptEdit.requestFocus();
            ticketActivity.setVisibility(View.GONE);
        } else {
            okText.setVisibility(View.GONE);
            ticketConcept.setText(conceptEdit.getText().toString());
            conceptEdit.setVisibility(View.GONE);
            ticketConcept.setVisibility(View.VISIBLE);
            spinnerLayout.setVisibility(View.GONE);
            ticketActivity.setText(activitySpinner.getSelectedItem().toString());
            ticketActivity.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Splits the value at its last space and returns everything before it. Example: "A B C" gives
     * "A B".
     */
    private String getDate(String dateTime) {
        int index = dateTime.lastIndexOf(" ");
        return dateTime.substring(0, index);
    }

    private String getTime(String dateTime) {
        int index = dateTime.lastIndexOf(" ");
        // The time keeps the leading space. Example: "A B C" gives " C".
        return dateTime.substring(index);
    }

    /**
     * scaledDensity is cut to an int before multiplying. A scale of 2.75 gives 2, so a size of 52
     * becomes 104 pixels.
     */
    private static int scaleToDensity(Context context, int size) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return size * (int) scale;
    }

    /**
     * Returns a new bitmap the size of bmp1. bmp1 is drawn first, and bmp2 is drawn on top with
     * its top-left corner at bmp1's centre.
     */
    public static Bitmap overlayBitmap(Bitmap bmp1, Bitmap bmp2, ImageView snapshot)
    {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, 0, 0, null);
        canvas.drawBitmap(bmp2, bmp1.getWidth()/2, bmp1.getHeight()/2, null);
        return bmOverlay;
    }

    /**
     * Maps the four-digit operation code in two steps: first to an internal number, then that
     * number to a title, a message and two flags. An unknown code keeps -1 and the defaults
     * "Envivo" and "Operación realizada". Example: "8825" becomes 8, giving the anulacion title
     * and message with denied set, so the frame and the amount turn dark sea green.
     */
    private void applyState(String status, String statusCode) {

        String title = "Envivo";
        String message = "Operación realizada";
        boolean denied = false;
        boolean closeIcon = false;

        int code = -1;
        switch(statusCode) {
            case "0000":
                code = 0;
                break;
            case "0005":
                code = 4;
                break;
            case "0006":
                code = 6;
                break;
            case "0020":
                code = 2;
                break;
            case "8805":
                code = 1;
                break;
            case "8806":
                code = 3;
                break;
            case "8807":
                code = 5;
                break;
            case "8815":
                code = 15;
                break;
            case "8816":
                code = 17;
                break;
            case "8817":
                code = 14;
                break;
            case "8825":
                code = 8;
                break;
            case "8826":
                code = 13;
                break;
            case "8827":
                code = 10;
                break;
            case "8835":
                code = 18;
                break;
            case "8836":
                code = 16;
                break;
            case "8837":
                code = 19;
                break;
            case "9900":
                code = 7;
                break;
            case "9905":
                code = 9;
                break;
            case "9906":
                code = 11;
                break;
            case "9920":
                code = 12;
                break;
        }
        switch (code) {
            case 0:
            case 1:
                title = getResources().getString(R.string.envivo_v200_notification_activity_title_compra);
                // Only internal codes 0 and 1 ("0000" and "8805") read the status. "0" gives the
                // compra realizada message; anything else gives the denegada message, sets denied
                // and swaps the frame icon for the close icon.
                if (status.equals("0")) {
                    message = getResources().getString(R.string.envivo_v200_notification_state_compra_realizada);
                } else {
                    message = getResources().getString(R.string.envivo_v200_notification_state_compra_denegada);
                    denied = true;
                    closeIcon = true;
                }
                break;
            case 2:
            case 3:
                title = getResources().getString(R.string.envivo_v200_notification_activity_title_devolucion);
                message = getResources().getString(R.string.envivo_v200_notification_state_devolucion_realizada);
                denied = true;
                break;
            case 4:
            case 5:
                title = getResources().getString(R.string.envivo_v200_notification_activity_title_anticipo);
                message = getResources().getString(R.string.envivo_v200_notification_state_anticipo_realizado);
                break;
            case 6:
                title = getResources().getString(R.string.envivo_v200_notification_activity_title_reintegro);
                message = getResources().getString(R.string.envivo_v200_notification_state_reintegro_realizado);
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                title = getResources().getString(R.string.envivo_v200_notification_activity_title_anulacion);
                message = getResources().getString(R.string.envivo_v200_notification_state_anulacion_realizada);
                denied = true;
                break;
            case 12:
            case 13:
                title = getResources().getString(R.string.envivo_v200_notification_activity_title_anulacion);
                message = getResources().getString(R.string.envivo_v200_notification_state_anulacion_realizada);
                break;
            case 14:
            case 15:
            case 16:
                title = getResources().getString(R.string.envivo_v200_notification_activity_title_reclamacion);
                message = getResources().getString(R.string.envivo_v200_notification_state_reclamacion_resuelta);
                denied = true;
                break;
            case 17:
            case 18:
            case 19:
                title = getResources().getString(R.string.envivo_v200_notification_activity_title_reclamacion);
                message = getResources().getString(R.string.envivo_v200_notification_state_reclamacion_resuelta);
                break;
        }
        // denied only changes colours; the title and message were already chosen by the switch
        // above.
        if (denied) {
            successFrame.setBackgroundColor(getResources().getColor(R.color.cysavia_envivo_v200_dark_sea_green));
            ticketAmount.setTextColor(getResources().getColor(R.color.cysavia_envivo_v200_dark_sea_green));
        }
        if (closeIcon) {
            frameIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_cerrar_blanco));
        }
        titleText.setText(title);
        successText.setText(message);
    }

    private void populate() {
        // Read from the current intent, which onNewIntent replaces before calling here.
        String data = getIntent().getStringExtra("EXTRA_PAYMENT");
        final NotificationPayload payment = NotificationPayload.parse(data);
        if (payment == null) {
            // Bad entry data
            finish();
            return;
        }

        // Instantiate layout
        setContentView(R.layout.cysavia_envivo_v200_main_container);
        // setContentView runs on every call, so each re-entry replaces all views and every field
        // is bound again below.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        //set references
        okText = (TextView) findViewById(R.id.tv_ok);
        // Tapping the ok text leaves edit mode, which copies the edited concept and the chosen
        // activity into the labels.
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(false);
            }
        };
        okText.setOnClickListener(okListener);
        titleText = (TextView) findViewById(R.id.cysavia_envivo_bar_title);
        closeButton = (ImageView) findViewById(R.id.envivo_iv_close);
        activityIcon = (ImageView) findViewById(R.id.envivo_iv_activity);
        successText = (TextView) findViewById(R.id.envivo_tv_payment_success_or_not);
        dateText = (TextView) findViewById(R.id.envivo_tv_date);
        hourText = (TextView) findViewById(R.id.envivo_tv_hour);
        frameMerchant = (TextView) findViewById(R.id.envivo_tv_frame_merchant);
        successFrame = (FrameLayout) findViewById(R.id.envivo_fl_payment_sucess_or_not);
        ticketMerchant = (TextView) findViewById(R.id.envivo_ticket_tv_merchant);
        ticketAmount = (TextView) findViewById(R.id.envivo_ticket_tv_amount);
        creditCardLayout = (LinearLayout) findViewById(R.id.envivo_ticket_ll_creditcard);
        spinnerLayout = (RelativeLayout) findViewById(R.id.rl_sp_activities);
        ticketActivity = (TextView) findViewById(R.id.envivo_ticket_activity);
        activitySpinner = (Spinner) findViewById(R.id.envivo_sp_activities);
        // The adapter lists the seven activity names, and the listener updates the avatar icon
        // each time a row is selected.
        SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.view_spinner_item, Arrays.asList(activities));
        activitySpinner.setAdapter(adapter);
        AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                activitySpinner.setSelection(position);
                activityIcon.setImageResource(iconResource(activitySpinner.getSelectedItem().toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        activitySpinner.setOnItemSelectedListener(selectedListener);
        ticketConcept = (TextView) findViewById(R.id.envivo_ticket_concept);
        conceptEdit = (EditText) findViewById(R.id.envivo_ticket_concept_edit);
        frameIcon = (ImageView) findViewById(R.id.envivo_iv_frame2_tick);
        addressLayout = (LinearLayout) findViewById(R.id.envivo_ll_ticket_adress);
        snapshot = (ImageView) findViewById(R.id.envivo_ticket_iv_snapshot);
        addressText = (TextView) findViewById(R.id.envivo_ticket_tv_address);
        mainLayout = findViewById(R.id.envivo_main_ll);

        //set view constant values & listeners
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        };
        closeButton.setOnClickListener(closeListener);

        //set payment data
        activityIcon.setImageResource(iconResource(payment.getCategory()));
        iconResource(payment.getCategory());
        // Date and hour both come from the one payload value, split at its last space.
        dateText.setText(getDate(payment.getDateTime()));
        hourText.setText(getTime(payment.getDateTime()));
        frameMerchant.setText(payment.getMerchant());
        ticketMerchant.setText(payment.getMerchant());
        showAmount(payment.getFormattedAmount());
        ticketConcept.setText(payment.getConcept() != null ? payment.getConcept() :
                    getString(R.string.cysavia_envivo_ticket_concept_ecu));
        // The raw category text is shown first; the lookup at the end of this method uses it to
        // preselect the spinner row.
        ticketActivity.setText(payment.getCategory());

        //actionmenu items
        actionsMenu = (FloatingActionsMenu) findViewById(R.id.menu_fab);
        ticketAction = (FloatingActionButton) findViewById(R.id.accion_ticket);
        postponeAction = (FloatingActionButton) findViewById(R.id.accion_aplazar);
        editAction = (FloatingActionButton) findViewById(R.id.accion_editar);
        locationAction = (FloatingActionButton) findViewById(R.id.accion_ubicacion);

        //listeners
        ticketAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        postponeAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        editAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips entering edit mode while it is already on. Entering again would reset the
                // editor to the old label text and lose what was typed.
                if (!(okText.getVisibility() == View.VISIBLE)) {
                    setEditMode(true);
                }
                actionsMenu.collapse();
            }
        });
        locationAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionsMenu.collapse();
                Intent mapIntent = new Intent(NotificationV200Activity.this, EnvivoMapsActivity.class);
                // A previous location is passed only after an earlier map result has made the
                // address row visible; otherwise the map screen starts without one.
                if (addressLayout.getVisibility() == View.VISIBLE) {
                    mapIntent.putExtra("direccion", addressText.getText().toString());
                    mapIntent.putExtra("latLng", location);
                    mapIntent.putExtra("zoom", zoom);
                }
                // The answer arrives in onActivityResult, which does not check this request code
                // of 0.
                startActivityForResult(mapIntent, 0);
            }
        });

        actionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                // Dims the card while the floating menu is open and restores it when the menu
                // closes.
                mainLayout.setAlpha(0.5f);
            }

            @Override
            public void onMenuCollapsed() {
                mainLayout.setAlpha(1);
            }
        });

        //initial state
        String statusCode = payment.getOperationId() != null && !payment.getOperationId().equals("") ? payment.getOperationId() : payment.getTypeCode();
        applyState(payment.getStatus(), statusCode);
        // Looks up the spinner row whose text equals the shown category. A name such as "Viajes"
        // preselects that row and fires the icon listener.
        int spinnerPosition = adapter.getPosition(ticketActivity.getText().toString());
        activitySpinner.setSelection(spinnerPosition);
    }

    /**
     * Shows the amount at size 52 and the euro sign at size 40, both passed through scaleToDensity
     * and joined with a space. Example: "1234,50" displays as "1234,50 €".
     */
    private void showAmount (String amount) {
        SpannableString euro = new SpannableString("€");
        SpannableString realAmount = new SpannableString(amount);
        int size = amount.length();
        realAmount.setSpan(new AbsoluteSizeSpan(scaleToDensity(this, 52)), 0, size, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        euro.setSpan(new AbsoluteSizeSpan(scaleToDensity(this, 40)), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ticketAmount.setText(TextUtils.concat(realAmount, " ", euro));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer updates the card. Its extras supply zoom, position, snapshot URI
        // and address; zoom and position are kept for the next map launch.
        if (resultCode == Activity.RESULT_OK) {
            addressLayout.setVisibility(View.VISIBLE);
            zoom = (Float) data.getExtras().get("zoom");
            location = (LatLng) data.getExtras().get("latLng");
            Uri imageUri = (Uri) data.getExtras().get("snapshot");
            String address = (String) data.getExtras().get("direccion");
            addressText.setText(address);
            Bitmap bmImg = null;
            try {
                bmImg = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The fixed marker is drawn over the map snapshot, with its corner at the image
            // centre. A snapshot that cannot be read leaves the card without a picture.
            Bitmap bmMarker = BitmapFactory.decodeResource(getResources(), R.drawable.ic_fixed_marker);
            Bitmap bmFinal = bmImg != null ? overlayBitmap(bmImg, bmMarker, snapshot) : null;
            snapshot.setImageBitmap(bmFinal);
        }
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        populate();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes populate's getIntent return the new payload; without it the previous
        // notification would be rebuilt.
        setIntent(intent);
        populate();
    }
}
