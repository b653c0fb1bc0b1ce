/*
 * Shows the signed-in user's account summary (agent code, name, balance, commission, points) and a
 * grid of menu tiles, each of which starts another activity when tapped. onCreate runs before
 * onViewCreated in the fragment lifecycle: it pulls the user's details from SessionManager into
 * userData and sizes screenWidth, and onViewCreated then reads userData to fill the text views.
 * Each tile loads its icon through Glide and gets its own anonymous click listener. The settings
 * tile can be locked by an app-lock password kept in the default SharedPreferences;
 * showPasswordDialog checks that password before SettingsActivity is opened, and a wrong or
 * cancelled entry restarts MainActivity with a "keluar" extra.
 */
package com.quasarix.otoreport;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.quasarix.otoreport.library.SessionManager;
import com.quasarix.otoreport.library.setting;
import com.otoreport.pinxmobile.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tile taps are handled by the anonymous listeners set up in onViewCreated, not by this class's
 * own onClick.
 */
public class HomeFragment2 extends Fragment implements View.OnClickListener{

    /**
     * Set in onCreate from the display width in pixels, or half of it on devices that fail
     * isHighEndDevice.
     */
    int screenWidth;
    ArrayList<HashMap<String, String>> userList =  new ArrayList<>();
    ArrayList<HashMap<String, String>> beritaList =  new ArrayList<>();
    ArrayList<HashMap<String, String>> promoList =  new ArrayList<>();
    /**
     * Raw map from SessionManager.getUserDetails(). onViewCreated calls toString on the values
     * under "idmem", "nama", "saldo", "komisi" and "poin", so each of those keys must hold a
     * non-null value before the view is built.
     */
    HashMap userData;
    /**
     * Shared instance from SessionManager.getInstance, set in onCreate.
     */
    SessionManager session;

    private TextView agentCodeText;
    private TextView nameText;
    private TextView balanceText;
    private TextView commissionText;
    private TextView pointText;

    /**
     * Puts the page number in the arguments under "home", where onCreate reads it back. Creating
     * the fragment this way guarantees that getArguments() is non-null.
     */
    public static HomeFragment2 newInstance(int page) {
        HomeFragment2 fragment = new HomeFragment2();
        Bundle args = new Bundle();
        args.putInt("home", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_tab2, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        setting db = new setting(getActivity());
        agentCodeText = v.findViewById(R.id.infokodeagen);
        nameText = v.findViewById(R.id.infonama);
        // The session values are shown as they are, with no formatting. A missing key fails here
        // with a NullPointerException.
        agentCodeText.setText(userData.get("idmem").toString());
        nameText.setText(userData.get("nama").toString());
        balanceText = v.findViewById(R.id.infosaldo);
        commissionText = v.findViewById(R.id.infokomisi);
        balanceText.setText(userData.get("saldo").toString());
        commissionText.setText(userData.get("komisi").toString());

        // The commission-exchange shortcut starts its activity with no extras, unlike the grid
        // tiles below, which pass "title" and "jenis".
        LinearLayout menutukarkomisi=v.findViewById(R.id.menutukarkomisi);
        menutukarkomisi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TukarKomisiActivity.class);
                startActivity(intent);
            }
        });

        // Opens the same TiketDepositActivity as tile menu36226, but without that tile's "title"
        // and "jenis" extras.
        LinearLayout menutambahsaldo=v.findViewById(R.id.menutambahsaldo);
        menutambahsaldo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TiketDepositActivity.class);
                startActivity(intent);
            }
        });
        // Points are set later than the other summary fields but come from the same userData map.
        pointText = v.findViewById(R.id.infopoin);
        pointText.setText(userData.get("poin").toString());
        LinearLayout menutukarpoin=v.findViewById(R.id.menutukarpoin);
        menutukarpoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TukarPoinActivity.class);
                startActivity(intent);
            }
        });

        // Each tile pairs an ImageView with id iconN and a LinearLayout with id menuN that share
        // the same number. Glide resizes the mipmap icon to 144 by 144 pixels before loading it
        // into the view.
        Glide.with(getActivity()).load(R.mipmap.pinxmobileiconmainmenu1595693245).override( 144, 144).into((ImageView) v.findViewById(R.id.icon36224));
        LinearLayout menu36224=v.findViewById(R.id.menu36224);
        menu36224.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tile passes a "title" extra for the screen it opens, along with a "jenis"
                // extra. How they are used depends on the target activity.
                Intent intent = new Intent(getActivity(), CekSaldoActivity.class);
                intent.putExtra("title","Info Akun");
                intent.putExtra("jenis","");
                startActivity(intent);
            }
        });

        Glide.with(getActivity()).load(R.mipmap.pinxmobileiconmainmenu1595693266).override( 144, 144).into((ImageView) v.findViewById(R.id.icon36229));
        LinearLayout menu36229=v.findViewById(R.id.menu36229);
        menu36229.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HistoryInboxActivity.class);
                intent.putExtra("title","Messenger");
                intent.putExtra("jenis","");
                startActivity(intent);
            }
        });

        Glide.with(getActivity()).load(R.mipmap.pinxmobileiconmainmenu1595693287).override( 144, 144).into((ImageView) v.findViewById(R.id.icon36239));
        LinearLayout menu36239=v.findViewById(R.id.menu36239);
        menu36239.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PriceListActivity.class);
                intent.putExtra("title","Price List");
                intent.putExtra("jenis","");
                startActivity(intent);
            }
        });

        Glide.with(getActivity()).load(R.mipmap.pinxmobileiconmainmenu1595693310).override( 144, 144).into((ImageView) v.findViewById(R.id.icon36226));
        LinearLayout menu36226=v.findViewById(R.id.menu36226);
        menu36226.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares its target with the menutambahsaldo shortcut above. Only this entry
                // supplies the "Tambah Saldo" title.
                Intent intent = new Intent(getActivity(), TiketDepositActivity.class);
                intent.putExtra("title","Tambah Saldo");
                intent.putExtra("jenis","");
                startActivity(intent);
            }
        });

        Glide.with(getActivity()).load(R.mipmap.pinxmobileiconmainmenu1595693326).override( 144, 144).into((ImageView) v.findViewById(R.id.icon36227));
        LinearLayout menu36227=v.findViewById(R.id.menu36227);
        menu36227.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TransferSaldoActivity.class);
                intent.putExtra("title","Transfer Saldo");
                intent.putExtra("jenis","");
                startActivity(intent);
            }
        });

        Glide.with(getActivity()).load(R.mipmap.pinxmobileiconmainmenu1595693341).override( 144, 144).into((ImageView) v.findViewById(R.id.icon36228));
        LinearLayout menu36228=v.findViewById(R.id.menu36228);
        menu36228.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DaftarkanAgenActivity.class);
                intent.putExtra("title","Daftarkan Agen");
                intent.putExtra("jenis","");
                startActivity(intent);
            }
        });

        Glide.with(getActivity()).load(R.mipmap.pinxmobileiconmainmenu1595693415).override( 144, 144).into((ImageView) v.findViewById(R.id.icon36231));
        LinearLayout menu36231=v.findViewById(R.id.menu36231);
        menu36231.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List Downline and the next tile (Jml Transaksi Downline) open different
                // activities, each with its own title.
                Intent intent = new Intent(getActivity(), ListDownlineActivity.class);
                intent.putExtra("title","List Downline");
                intent.putExtra("jenis","");
                startActivity(intent);
            }
        });

        Glide.with(getActivity()).load(R.mipmap.pinxmobileiconmainmenu1595693435).override( 144, 144).into((ImageView) v.findViewById(R.id.icon36235));
        LinearLayout menu36235=v.findViewById(R.id.menu36235);
        menu36235.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TransaksiDownlineActivity.class);
                intent.putExtra("title","Jml Transaksi Downline");
                intent.putExtra("jenis","");
                startActivity(intent);
            }
        });

        Glide.with(getActivity()).load(R.mipmap.pinxmobileiconmainmenu1595693448).override( 144, 144).into((ImageView) v.findViewById(R.id.icon36233));
        LinearLayout menu36233=v.findViewById(R.id.menu36233);
        menu36233.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CsoActivity also backs tile menu118846. The two tiles differ only in the "title"
                // extra they pass.
                Intent intent = new Intent(getActivity(), CsoActivity.class);
                intent.putExtra("title","Hubungi CS");
                intent.putExtra("jenis","");
                startActivity(intent);
            }
        });

        Glide.with(getActivity()).load(R.mipmap.pinxmobileiconmainmenu1595693464).override( 144, 144).into((ImageView) v.findViewById(R.id.icon36234));
        LinearLayout menu36234=v.findViewById(R.id.menu36234);
        menu36234.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ListPengirim is started through an explicit Intent like the other tiles, so it
                // must be a declared Activity even though its name lacks the Activity suffix.
                Intent intent = new Intent(getActivity(), ListPengirim.class);
                intent.putExtra("title","List Paralel");
                intent.putExtra("jenis","");
                startActivity(intent);
            }
        });

        Glide.with(getActivity()).load(R.mipmap.pinxmobileiconmainmenu1595693478).override( 144, 144).into((ImageView) v.findViewById(R.id.icon36230));
        LinearLayout menu36230=v.findViewById(R.id.menu36230);
        menu36230.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StrukActivity.class);
                intent.putExtra("title","Cetak Struk");
                intent.putExtra("jenis","");
                startActivity(intent);
            }
        });

        Glide.with(getActivity()).load(R.mipmap.pinxmobileiconmainmenu1595693495).override( 144, 144).into((ImageView) v.findViewById(R.id.icon36232));
        LinearLayout menu36232=v.findViewById(R.id.menu36232);
        menu36232.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock settings are read again on every tap, so changes made in
                // SettingsActivity take effect on the next tap without rebuilding the view.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                Boolean gunakanapplock = prefs.getBoolean("gunakanapplock",false);
                String password = prefs.getString("setpassword", null);
                // The dialog appears only when the "gunakanapplock" flag is true and a non-empty
                // password is stored. If the flag is on but no password is set, the tap goes
                // straight to SettingsActivity.
                if(gunakanapplock && password != null && !password.equals("")){
                    showPasswordDialog();
                }else{
                    Intent intent = new Intent(getActivity(), SettingsActivity.class);
                    startActivity(intent);
                }

            }
        });

        Glide.with(getActivity()).load(R.mipmap.pinxmobileiconmainmenu1595919035).override( 144, 144).into((ImageView) v.findViewById(R.id.icon118842));
        LinearLayout menu118842=v.findViewById(R.id.menu118842);
        menu118842.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViewActivity receives the page to load in the "target" extra. This tile and
                // menu118843 pass the same value.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("target","http://Progres");
                startActivity(intent);
            }
        });

        Glide.with(getActivity()).load(R.mipmap.pinxmobileiconmainmenu1595919086).override( 144, 144).into((ImageView) v.findViewById(R.id.icon118843));
        LinearLayout menu118843=v.findViewById(R.id.menu118843);
        menu118843.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("target","http://Progres");
                startActivity(intent);
            }
        });

        Glide.with(getActivity()).load(R.mipmap.pinxmobileiconmainmenu1595919195).override( 144, 144).into((ImageView) v.findViewById(R.id.icon118846));
        LinearLayout menu118846=v.findViewById(R.id.menu118846);
        menu118846.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same activity as the "Hubungi CS" tile, opened here with the "Konfirmasi
                // Deposit" title.
                Intent intent = new Intent(getActivity(), CsoActivity.class);
                intent.putExtra("title","Konfirmasi Deposit");
                intent.putExtra("jenis","");
                startActivity(intent);
            }
        });

        Glide.with(getActivity()).load(R.mipmap.pinxmobileiconmainmenu1595947256).override( 144, 144).into((ImageView) v.findViewById(R.id.icon119077));
        LinearLayout menu119077=v.findViewById(R.id.menu119077);
        menu119077.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the last tile wired up. Any new tile needs its icon and menu ids present
                // in fragment_tab2, or findViewById returns null and the call that follows throws.
                Intent intent = new Intent(getActivity(), VerifikasiAkunActivity.class);
                intent.putExtra("title","Verifikasi akun");
                intent.putExtra("jenis","");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance. If it was created any other way, the
        // bundle is null and getInt throws.
        Bundle bundle = getArguments();
        int page = bundle.getInt("home");
        // getSize fills the Point with the display size in pixels, minus system decorations. Only
        // the width (x) is kept.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        // The width is kept whole only on devices that pass isHighEndDevice, and halved otherwise.
        // Example: 1080 px becomes 540 px.
        if(!isHighEndDevice()){
            screenWidth = size.x / 2;
        }

        // The session is loaded here, before onViewCreated, so userData is ready when the text
        // views are filled.
        session = SessionManager.getInstance(getActivity());
        userData=session.getUserDetails();
    }

    /**
     * Returns true only when the system does not flag the device as low-RAM and the per-app memory
     * class is at least 128 MB. For example, a device reporting 192 returns true, while one
     * reporting 96 returns false.
     */
    boolean isHighEndDevice() {
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // isLowRamDevice exists from KitKat (API 19) onward. On older versions the device counts
        // as not low-RAM, so the memory class alone decides.
        Boolean lowMemory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? activityManager.isLowRamDevice() : false;

        return !lowMemory && activityManager.getMemoryClass() >= 128;
    }

    /**
     * Builds a new password prompt from the applockpassword layout on each call.
     * setCancelable(false) stops back presses and outside touches from closing the prompt, so the
     * user has to choose one of its two buttons.
     */
    public void showPasswordDialog() {
        View promptView = LayoutInflater.from(getActivity()).inflate(R.layout.applockpassword, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setView(promptView);
        final EditText passwordedit = promptView.findViewById(R.id.password);

        // The negative button, labelled with the masuk string, checks the password. The positive
        // "Cancel" button restarts MainActivity.
        alert.setCancelable(false).setNegativeButton(getActivity().getString(R.string.masuk),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The entered text is compared as plain text against the stored "setpassword"
                // value, re-read from preferences at the moment of the tap.
                String password = passwordedit.getText().toString();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String passgood = prefs.getString("setpassword", null);
                // Success requires a non-null, non-empty stored value that equals the input
                // exactly, including case and any spaces.
                if(passgood != null && !passgood.equals("") && password.equals(passgood)){
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), SettingsActivity.class);
                    startActivity(intent);
                }else{
                    // On a mismatch, a separate error dialog offers "Cancel", which restarts
                    // MainActivity the same way as the prompt's Cancel, or retry, labelled with
                    // the ulangi string.
                    String passwordsalah = getActivity().getString(R.string.passwordsalah);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                    alertDialogBuilder.setTitle("Error");
                    alertDialogBuilder.setMessage(passwordsalah);
                    alertDialogBuilder.setPositiveButton("Cancel",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // makeRestartActivityTask builds an intent that starts MainActivity as
                            // the root of a fresh task and clears the existing task. The extra
                            // flags keep it out of history, and "keluar" is passed for
                            // MainActivity to read.
                            Intent mStartActivity = new Intent(getActivity(), MainActivity.class);
                            mStartActivity = Intent.makeRestartActivityTask(mStartActivity.getComponent());
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            mStartActivity.putExtra("keluar", true);
                            startActivity(mStartActivity);
                        }});
                    alertDialogBuilder.setNegativeButton(getActivity().getString(R.string.ulangi),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Retry calls showPasswordDialog again to build a fresh prompt.
                            // Tapping a button already closes the earlier AlertDialog, so prompts
                            // do not stack.
                            showPasswordDialog();
                        }});
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }}).setPositiveButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Cancel on the prompt follows the same restart path as Cancel on the error
                // dialog, so SettingsActivity is never reached without the correct password.
                dialog.dismiss();
                Intent mStartActivity = new Intent(getActivity(), MainActivity.class);
                mStartActivity = Intent.makeRestartActivityTask(mStartActivity.getComponent());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                mStartActivity.putExtra("keluar", true);
                startActivity(mStartActivity);
            }});
        // The builder is only a template: create() turns it into the dialog, and show() puts it on
        // screen.
        AlertDialog alertD = alert.create();

        alertD.show();
    }

    /**
     * Required by View.OnClickListener. No tile routes its clicks here.
     */
    @Override
    public void onClick(View v) {

    }
}
