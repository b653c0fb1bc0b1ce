/*
 * Builds the home tab: the member's code and name, a scrolling flash-news line filled from session
 * values, a grid of menu tiles and a promo image carousel fed by the server. onCreate sizes the
 * slider images from the display width and the device memory class and reads the session map.
 * onViewCreated gives each tile a 144x144 icon and a click that starts a product or category
 * screen with fixed extras, then starts LoadHomeTask. That task sends the member code and the
 * phone's cell data in the background, and back on the main thread it does one of four things:
 * fills the three parallel slide lists and the carousel, shows a dialog that opens the app's store
 * listing, shows a dialog that leads to logout, or leaves the screen unchanged. onResume reloads
 * the session map so the header and flash news show the latest values.
 */
package com.quasarix.otoreport;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quasarix.otoreport.library.ApiRequest;
import com.quasarix.otoreport.library.Decoder;
import com.quasarix.otoreport.library.SessionManager;
import com.quasarix.otoreport.library.setting;
import com.otoreport.pinxmobile.R;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageClickListener;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session map and SessionManager reference are shared state. onCreate, onViewCreated, onResume
 * and LoadHomeTask.onPreExecute each reassign them from SessionManager.getInstance, so any of
 * these may replace the map the others read.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Looked up in onPostExecute from the activity's view tree, not from this fragment's view. It
     * stays null until a successful slider reply arrives.
     */
    CarouselView carousel;
    /**
     * sliderImages, sliderTypes and sliderLinks are parallel: index i of each describes the same
     * slide. onPostExecute replaces all three together, and the carousel page count comes from
     * sliderImages.size().
     */
    ArrayList sliderImages = new ArrayList();
    ArrayList sliderTypes = new ArrayList();
    ArrayList sliderLinks = new ArrayList();
    /**
     * Created in onViewCreated. Its baseUrl prefixes every slider image URL, so the carousel must
     * not request images before onViewCreated has run.
     */
    setting settings;
    /**
     * Slide count the server reports under key "1001". It is stored only when that count is above
     * zero.
     */
    int promoCount;
    private TextView nameView;
    private TextView agentCodeView;
    private TextView flashNewsView;
    /**
     * Display width in pixels, halved on devices that isHighMemoryDevice rejects. It is the width
     * Glide uses for each slider bitmap.
     */
    int screenWidth;
    /**
     * Half of screenWidth. It is passed to Glide as the target height, so slides load at a 2:1
     * width-to-height size.
     */
    int imageWidth;
    /**
     * Map from SessionManager.getUserDetails(). Keys read in this class are idmem, nama, saldo,
     * komisi, poin, flashnews and kunci.
     */
    HashMap userData;
    SessionManager sessionHelper;

    //makeCarousel
    ImageListener imageListener = new ImageListener() {
        // Called by the carousel for each page. position indexes sliderImages, so it must stay
        // below the page count set from sliderImages.size().
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            String imageUrl;

            // No slash is inserted between the parts. For example, "p1.jpg" at position 0 gives
            // settings.baseUrl + "images/slider/p1.jpg", so baseUrl must supply its own trailing
            // separator.
            imageUrl = settings.baseUrl+"images/slider/"+sliderImages.get(position);
            // FIT_XY stretches the bitmap to fill the view exactly and ignores its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            RequestOptions requestOptions = new RequestOptions();
            // override takes width then height. On a 1080-pixel-wide high-memory screen this asks
            // for 1080x540; on a low-memory one of the same width it asks for 540x270.
            requestOptions = requestOptions.override(screenWidth, imageWidth);

            // Glide.with(Activity) ties the load to the activity's lifecycle, so pending slider
            // loads stop when the activity is destroyed.
            Glide.with(getActivity())
                    .load(imageUrl)
                    .apply(requestOptions)
                    .into(imageView);

        }
    };

    /**
     * Stores the page number under the "home" argument key. onCreate calls
     * getArguments().getInt("home"), so the fragment needs an arguments Bundle, which this factory
     * supplies.
     */
    public static HomeFragment newInstance(int page) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("home", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume(){
        // Runs each time the fragment returns to the foreground, after onViewCreated. Both
        // flashNewsView and the header views are therefore already bound when it reads the fresh
        // session map.
        super.onResume();

        String newflashnews;
        sessionHelper = SessionManager.getInstance(getActivity());
        // A fresh read picks up values that changed while another screen was open, for example a
        // new saldo after a purchase.
        userData = sessionHelper.getUserDetails();
        //append flashnews
        if(userData.get("flashnews")!=null){
            // Each bracketed token is replaced by its session value. For example, flashnews "Saldo
            // [saldo], poin [poin]" with saldo "5000" and poin "12" becomes "Saldo 5000, poin 12".
            // idmem, saldo, komisi and poin are converted with toString() without a null check, so
            // they must be present whenever flashnews is.
            newflashnews = userData.get("flashnews").toString().replace("[idmember]", userData.get("idmem").toString())
                    .replace("[saldo]", userData.get("saldo").toString())
                    .replace("[komisi]", userData.get("komisi").toString())
                    .replace("[poin]", userData.get("poin").toString());
            // nama is optional for the flash text. When it is absent, any [nama] token stays in
            // the message as written.
            if(userData.get("nama")!=null) {
                newflashnews = newflashnews.replace("[nama]", userData.get("nama").toString());
            }

            flashNewsView.setText(newflashnews);
            // A TextView with marquee ellipsizing only scrolls while selected. Setting selected
            // here lets a long message scroll instead of being cut off.
            flashNewsView.setSelected(true);
        }

        // Refreshed on every resume, whether or not flashnews is set.
        agentCodeView.setText(userData.get("idmem").toString());
        nameView.setText(userData.get("nama").toString());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to parent
        // itself.
        return inflater.inflate(R.layout.fragment_tab1, parent, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // Must exist before LoadHomeTask's reply configures the carousel, because imageListener
        // reads settings.baseUrl for every page.
        settings = new setting(getActivity());
        agentCodeView = view.findViewById(R.id.infokodeagen);
        nameView = view.findViewById(R.id.infonama);
        // Uses the map loaded in onCreate; the session is read again at the end of this method.
        agentCodeView.setText(userData.get("idmem").toString());
        nameView.setText(userData.get("nama").toString());

        // Every menu icon in this method is loaded through Glide at a fixed 144x144 pixel size
        // into the tile's ImageView. The matching LinearLayout then gets its own anonymous click
        // listener.
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595737846)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon36212));
        LinearLayout menu36212 = view.findViewById(R.id.menu36212);
        menu36212.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pattern for all tiles below: PilihKategoriActivity tiles pass flowmenu "4" and
                // PilihProdukActivity tiles pass flowmenu "2". Every tile passes subkategori "0"
                // and an empty tujuan. Tiles differ only in the target screen, jenis, title,
                // descnotujuan and styleinput.
                Intent intent = new Intent(getActivity(), PilihKategoriActivity.class);
                intent.putExtra("jenis","PREPAID");
                intent.putExtra("title","Pulsa Reguler");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","0");
                // String.valueOf(4) yields "4", so the receiving screen gets flowmenu and
                // subkategori as String extras, not ints.
                intent.putExtra("flowmenu",String.valueOf(4));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595737981)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon36216));
        LinearLayout menu36216 = view.findViewById(R.id.menu36216);
        menu36216.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tile that goes straight to PilihProdukActivity. It pairs flowmenu "2" with
                // the "ID Pelanggan:" label instead of "Nomor Tujuan:".
                Intent intent = new Intent(getActivity(), PilihProdukActivity.class);
                intent.putExtra("jenis","PLN");
                intent.putExtra("title","Token PLN");
                intent.putExtra("descnotujuan","ID Pelanggan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(2));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);

            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595738039)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon36213));
        LinearLayout menu36213 = view.findViewById(R.id.menu36213);
        menu36213.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras as menu36212 except jenis and title; this is a quick check when
                // adding a similar tile.
                Intent intent = new Intent(getActivity(), PilihKategoriActivity.class);
                intent.putExtra("jenis","INTERNET");
                intent.putExtra("title","Paket Data");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(4));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595738088)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon36214));
        LinearLayout menu36214 = view.findViewById(R.id.menu36214);
        menu36214.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihKategoriActivity.class);
                intent.putExtra("jenis","TELPON");
                intent.putExtra("title","Telpon \u0026amp; SMS");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(4));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595738119)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon38088));
        LinearLayout menu38088 = view.findViewById(R.id.menu38088);
        menu38088.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jenis values are matched by the receiving screen, so they must be sent exactly
                // as written here, including case and spaces.
                Intent intent = new Intent(getActivity(), PilihKategoriActivity.class);
                intent.putExtra("jenis","SMS");
                intent.putExtra("title","Paket SMS");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(4));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595738212)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon39396));
        LinearLayout menu39396 = view.findViewById(R.id.menu39396);
        menu39396.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihKategoriActivity.class);
                // The jenis sent here differs from the displayed title; the receiving screen
                // filters on jenis, while title is only display text.
                intent.putExtra("jenis","TSEL DATA");
                intent.putExtra("title","Hot Promo");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(4));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595590381)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon38091));
        LinearLayout menu38091 = view.findViewById(R.id.menu38091);
        menu38091.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihKategoriActivity.class);
                // jenis can hold a comma-separated pair such as "PULSA,TRANSFER". It is passed as
                // one string, and any splitting is left to the receiving screen.
                intent.putExtra("jenis","PULSA,TRANSFER");
                intent.putExtra("title","Transfer Pulsa");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(4));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595575866)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon38559));
        LinearLayout menu38559 = view.findViewById(R.id.menu38559);
        menu38559.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihKategoriActivity.class);
                // Another comma-separated jenis, sent whole in the same way as menu38091's.
                intent.putExtra("jenis","VOUCHER,INTERNET");
                intent.putExtra("title","Vocuher Internet");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(4));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595738246)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon37485));
        LinearLayout menu37485 = view.findViewById(R.id.menu37485);
        menu37485.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihKategoriActivity.class);
                intent.putExtra("jenis","GAME");
                intent.putExtra("title","V-game");
                // The only tile that sends an empty descnotujuan label.
                intent.putExtra("descnotujuan","");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(4));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595590095)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon38089));
        LinearLayout menu38089 = view.findViewById(R.id.menu38089);
        menu38089.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihKategoriActivity.class);
                // Same comma form as menu38559, with a different second word.
                intent.putExtra("jenis","VOUCHER,BELANJA");
                intent.putExtra("title","Voucher Belanja");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(4));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595574976)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon38069));
        LinearLayout menu38069 = view.findViewById(R.id.menu38069);
        menu38069.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihKategoriActivity.class);
                intent.putExtra("jenis","VOUCHER,TV");
                // The only tile that sends an empty title.
                intent.putExtra("title","");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(4));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595783955)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon38791));
        LinearLayout menu38791 = view.findViewById(R.id.menu38791);
        menu38791.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses PilihProdukActivity with flowmenu "2", unlike the category tiles above that
                // share the "Nomor Tujuan:" label.
                Intent intent = new Intent(getActivity(), PilihProdukActivity.class);
                intent.putExtra("jenis","TSEL BY.U");
                intent.putExtra("title","Telkomsel by.U");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(2));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595738280)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon36215));
        LinearLayout menu36215 = view.findViewById(R.id.menu36215);
        menu36215.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihProdukActivity.class);
                // jenis contains a space. Like every other value, it is passed verbatim.
                intent.putExtra("jenis","PLN TAGIHAN");
                intent.putExtra("title","Tagihan PLN");
                intent.putExtra("descnotujuan","ID Pelanggan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(2));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595738308)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon36217));
        LinearLayout menu36217 = view.findViewById(R.id.menu36217);
        menu36217.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihProdukActivity.class);
                intent.putExtra("jenis","TELKOM");
                intent.putExtra("title","Telkom");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(2));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595738632)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon36219));
        LinearLayout menu36219 = view.findViewById(R.id.menu36219);
        menu36219.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihProdukActivity.class);
                // One of the tiles using the "ID Pelanggan:" label, with menu36216, menu36215 and
                // menu36218.
                intent.putExtra("jenis","BPJS");
                intent.putExtra("title","BPJS");
                intent.putExtra("descnotujuan","ID Pelanggan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(2));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);

            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595738686)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon36218));
        LinearLayout menu36218 = view.findViewById(R.id.menu36218);
        menu36218.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihProdukActivity.class);
                intent.putExtra("jenis","PDAM");
                intent.putExtra("title","PDAM");
                intent.putExtra("descnotujuan","ID Pelanggan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(2));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595738743)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon39407));
        LinearLayout menu39407 = view.findViewById(R.id.menu39407);
        menu39407.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihProdukActivity.class);
                // jenis and title differ here as well; only title is meant for display.
                intent.putExtra("jenis","TV PASCA");
                intent.putExtra("title","TV Berlangganan");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(2));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595739038)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon38228));
        LinearLayout menu38228 = view.findViewById(R.id.menu38228);
        menu38228.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihProdukActivity.class);
                intent.putExtra("jenis","POSTPAID");
                intent.putExtra("title","Multifinance");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(2));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595738865)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon40608));
        LinearLayout menu40608 = view.findViewById(R.id.menu40608);
        menu40608.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihKategoriActivity.class);
                // styleinput "1" is sent only by the two ticket tiles, menu40608 and menu40609;
                // every other tile sends "0".
                intent.putExtra("jenis","TIKET PESAWAT");
                intent.putExtra("title","TIKET PESAWAT");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","1");
                intent.putExtra("flowmenu",String.valueOf(4));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595738886)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon40609));
        LinearLayout menu40609 = view.findViewById(R.id.menu40609);
        menu40609.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihKategoriActivity.class);
                // Same extras as menu40608 except jenis and title.
                intent.putExtra("jenis","TIKET KERETA");
                intent.putExtra("title","TIKET KERETA");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","1");
                intent.putExtra("flowmenu",String.valueOf(4));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595736171)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon36222));
        LinearLayout menu36222 = view.findViewById(R.id.menu36222);
        menu36222.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihKategoriActivity.class);
                // Category tile with flowmenu "4"; the next tile, menu36223, follows the same
                // form.
                intent.putExtra("jenis","GOJEK");
                intent.putExtra("title","GO-JEK");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(4));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595736196)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon36223));
        LinearLayout menu36223 = view.findViewById(R.id.menu36223);
        menu36223.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihKategoriActivity.class);
                intent.putExtra("jenis","GRAB");
                intent.putExtra("title","GRAB");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(4));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595745002)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon36600));
        LinearLayout menu36600 = view.findViewById(R.id.menu36600);
        menu36600.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihProdukActivity.class);
                // From here to the end of the grid, each tile opens PilihProdukActivity with
                // flowmenu "2" and the "Nomor Tujuan:" label.
                intent.putExtra("jenis","OVO");
                intent.putExtra("title","Top Up OVO");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(2));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595736220)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon40431));
        LinearLayout menu40431 = view.findViewById(R.id.menu40431);
        menu40431.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihProdukActivity.class);
                intent.putExtra("jenis","DANA");
                intent.putExtra("title","DANA");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(2));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595744495)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon40434));
        LinearLayout menu40434 = view.findViewById(R.id.menu40434);
        menu40434.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihProdukActivity.class);
                intent.putExtra("jenis","SHOPEE");
                intent.putExtra("title","Shopee");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(2));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595694200)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon40433));
        LinearLayout menu40433 = view.findViewById(R.id.menu40433);
        menu40433.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihProdukActivity.class);
                intent.putExtra("jenis","LINK AJA");
                intent.putExtra("title","Link Aja");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(2));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595738989)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon37466));
        LinearLayout menu37466 = view.findViewById(R.id.menu37466);
        menu37466.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihProdukActivity.class);
                // jenis includes a second word that the title leaves out.
                intent.putExtra("jenis","EMONEY MANDIRI");
                intent.putExtra("title","EMONEY");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(2));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });
        Glide.with(getActivity())
                .load(R.mipmap.pinxmobileiconmainmenu1595590270)
                .override(144, 144)
                .into((ImageView) view.findViewById(R.id.icon40607));
        LinearLayout menu40607 = view.findViewById(R.id.menu40607);
        menu40607.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PilihProdukActivity.class);
                // Last tile. Its jenis and title are identical.
                intent.putExtra("jenis","EMONEY BNI");
                intent.putExtra("title","EMONEY BNI");
                intent.putExtra("descnotujuan","Nomor Tujuan:");
                intent.putExtra("styleinput","0");
                intent.putExtra("flowmenu",String.valueOf(2));
                intent.putExtra("subkategori",String.valueOf(0));
                intent.putExtra("tujuan", "");
                startActivity(intent);
            }
        });

        // Started only after all tiles are wired. The slider request runs in the background and
        // the carousel fills later, so the grid works before the reply arrives.
        new LoadHomeTask().execute();

        // flashNewsView is assigned only here. onResume runs after onViewCreated, so it can rely
        // on this view being bound.
        flashNewsView = view.findViewById(R.id.flashnews1);
        String newflashnews;
        sessionHelper = SessionManager.getInstance(getActivity());
        // Repeats the flash-news fill that onResume performs. A change to the placeholder set must
        // be made in both places to stay consistent.
        userData = sessionHelper.getUserDetails();
        //append flashnews
        if(userData.get("flashnews")!=null){
            newflashnews = userData.get("flashnews").toString().replace("[idmember]", userData.get("idmem").toString())
                    .replace("[saldo]", userData.get("saldo").toString())
                    .replace("[komisi]", userData.get("komisi").toString())
                    .replace("[poin]", userData.get("poin").toString());
            if(userData.get("nama")!=null) {
                newflashnews = newflashnews.replace("[nama]", userData.get("nama").toString());
            }

            flashNewsView.setText(newflashnews);
            // Selecting the view starts the marquee, just as in onResume.
            flashNewsView.setSelected(true);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, so the sizes and session map set here are ready when
        // onViewCreated wires the header and carousel.
        super.onCreate(savedInstanceState);
        getArguments().getInt("home");
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getSize fills the Point with the display size in pixels. For example, x is 1080 on a
        // 1080-pixel-wide portrait screen.
        display.getSize(size);
        screenWidth = size.x;
        // slider images are loaded at half the screen width on low-memory devices
        if (!isHighMemoryDevice()) {
            // For example, 1080 becomes 540.
            screenWidth = screenWidth / 2;
        }
        // For example, a high-memory 1080-wide screen gives imageWidth 540; a low-memory one gives
        // 540 then 270.
        imageWidth = screenWidth / 2;
        sessionHelper = SessionManager.getInstance(getActivity());
        // onViewCreated reads idmem and nama from this map for the header before it reloads the
        // session itself.
        userData = sessionHelper.getUserDetails();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * Runs once per onViewCreated. onPreExecute on the main thread reads the member code;
     * doInBackground on a worker thread gathers cell data and calls the server; onPostExecute on
     * the main thread interprets the JSON reply. All three steps call getActivity(), so the
     * fragment must still be attached when each one runs.
     */
    private class LoadHomeTask extends AsyncTask<String, String, JSONObject> {

        /**
         * Holds the slide objects read from key "0101" of a successful reply.
         */
        JSONArray slideArray;
        Decoder stringDecoder = new Decoder();
        ApiRequest apiRequest;
        /**
         * Set in onPreExecute from the idmem session entry before doInBackground uses it in the
         * request.
         */
        String agentCode;
        @Override
        protected JSONObject doInBackground(String... args) {
            // Built on the worker thread so that sendRequest below blocks only this thread.
            apiRequest = new ApiRequest(getActivity());

            //get saved reg_id on shared preference
            SharedPreferences sharedPref  = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // regID is null when no "regID" entry has been saved in the default shared
            // preferences. It is passed on as is.
            String regID = sharedPref .getString("regID", null);
            // Defaults sent when permissions are missing, the phone is not GSM, the operator
            // string is empty, or no cell location is available: cid and lac stay 0, mcc and mnc
            // stay empty.
            String mcc ="";
            String mnc = "";
            int cid = 0;
            int lac = 0;

            // All three permissions must already be granted. This task never asks for them; when
            // any one is missing it skips the cell data.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tel = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                int type = tel.getPhoneType();
                // The cast to GsmCellLocation below is done only on GSM phones, inside this check.
                if (type == TelephonyManager.PHONE_TYPE_GSM) {

                    String networkOperator = tel.getNetworkOperator();
                    if (networkOperator != null && !networkOperator.equals("")) {
                        GsmCellLocation location = (GsmCellLocation) tel.getCellLocation();
                        if (location != null) {
                            cid = location.getCid();
                            // Masking with 0xffff keeps the low 16 bits, so a raw value of -1
                            // becomes 65535 and any reported value lands in 0 to 65535.
                            lac = location.getLac() & 0xffff;

                            // The first three characters are taken as mcc and the rest as mnc. For
                            // example, "12345" gives mcc "123" and mnc "45". A string shorter than
                            // three characters leaves both empty while cid and lac are still sent.
                            if (networkOperator.length() >= 3) {
                                mcc = networkOperator.substring(0, 3);
                                mnc = networkOperator.substring(3);
                            }


                        }
                    }
                }
            }

            // Sent as decimal strings, so the defaults go out as "0".
            String strCid = Integer.toString(cid);
            String strLac = Integer.toString(lac);

            // Sends the member code, registration id, request type "sldr", four empty string
            // fields and the cell values. The returned JSONObject goes to onPostExecute; a null
            // result matches none of its branches.
            return apiRequest.sendRequest(agentCode, regID, "sldr", "", "", "","", strCid, strLac, mcc, mnc);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before doInBackground starts, so agentCode is set before the
            // request is built. This also refreshes the fragment's shared userData.
            sessionHelper = SessionManager.getInstance(getActivity());
            userData = sessionHelper.getUserDetails();
            agentCode=userData.get("idmem").toString();
            String passcode=userData.get("kunci").toString();

        }

        @Override
        protected void onPostExecute(JSONObject slideData) {
            // Three branches are tested in order; a null reply, or one matching none of them,
            // leaves the screen as it is. For example, a reply where "0001" is "04" and "0101",
            // "0102" and "0103" are all set fails the first test because "0102" is present, so the
            // second branch shows the store dialog, not the logout one.
            try {
                if(slideData!=null
                        && !slideData.isNull("0001")
                        && slideData.isNull("0102")){
                    // The "0101" value is first read as a string and checked by
                    // ApiRequest.isValid; the same key is read below as the slide array.
                    String msgCode = slideData.getString("0101");
                    ApiRequest checker = new ApiRequest(getActivity());
                    boolean isvalid = checker.isValid(msgCode);
                    if(isvalid) {

                        // A count of zero or less leaves the previous lists and carousel
                        // unchanged.
                        if (slideData.getInt("1001") > 0) {
                            promoCount = slideData.getInt("1001");
                            //prepare and assign image
                            sliderImages = new ArrayList();
                            sliderTypes = new ArrayList();
                            sliderLinks = new ArrayList();
                            slideArray = slideData.getJSONArray("0101");
                            if (slideArray.length() > 0) {
                                for (int i = 0; i < slideArray.length(); i++) {
                                    JSONObject slide = slideArray.getJSONObject(i);
                                    // Each slide object must carry gambar, jenis and linkweb. A
                                    // missing key throws JSONException, which the catch at the end
                                    // of this method handles, and the carousel is not
                                    // reconfigured.
                                    sliderImages.add(slide.getString("gambar"));
                                    sliderTypes.add(slide.getString("jenis"));
                                    sliderLinks.add(slide.getString("linkweb"));
                                }
                            }

                            //Slider promo
                            carousel = getActivity().findViewById(R.id.carouselView1);
                            //setting the amount of images to carouselView
                            if(carousel!=null){
                                carousel.setImageListener(imageListener);
                                // Each loop pass adds to all three lists, so they share a length
                                // and the page count from sliderImages matches the other two.
                                carousel.setPageCount(sliderImages.size());
                                carousel.setImageClickListener(new ImageClickListener() {
                                    @Override
                                    public void onClick(int position) {
                                        // Click action by slide type: "2" opens linkweb with
                                        // ACTION_VIEW in whichever app handles that URI, "3" opens
                                        // it in WebViewActivity under the "target" extra, and "1"
                                        // or any other value does nothing.
                                        if(!sliderTypes.get(position).toString().equals("1")){
                                            if(sliderTypes.get(position).toString().equals("2")){
                                                String url = sliderLinks.get(position).toString();
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.setData(Uri.parse(url));
                                                startActivity(i);
                                            }else if(sliderTypes.get(position).toString().equals("3")){
                                                Intent i = new Intent(getActivity(), WebViewActivity.class);
                                                i.putExtra("target",sliderLinks.get(position).toString());
                                                startActivity(i);
                                            }
                                        }
                                    }
                                });
                            }

                        }
                    }
                }else if(slideData!=null
                        && !slideData.isNull("0101")
                        && !slideData.isNull("0102")
                        && !slideData.isNull("0103")){
                    // Reached when the first test fails and "0101", "0102" and "0103" are all
                    // present. Each value is passed through Decoder with an empty second argument,
                    // and the result becomes the dialog's title, message and button label.
                    String dialogTitle = new String(stringDecoder.decode(slideData.getString("0101"),"")); //title field
                    String dialogInfo = new String(stringDecoder.decode(slideData.getString("0102"),"")); //description field
                    String buttonText = new String(stringDecoder.decode(slideData.getString("0103"),"")); //button field

                    // The dialog's only button leads to this app's own store listing.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                            .setTitle(dialogTitle)
                            .setMessage(dialogInfo)
                            .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog is cancelled before the store intent starts, so
                                    // it is gone when the user returns.
                                    dialog.cancel();
                                    // The running app's package name identifies its store listing.
                                    final String appPackageName = getActivity().getPackageName();
                                    try {
                                        // A market: URI needs an installed store app. When none
                                        // can handle it, ActivityNotFoundException triggers the
                                        // fallback to the store's https details page for the same
                                        // package id.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                }
                            });
                    alertDialog.show();
                }else if(slideData!=null
                        && !slideData.isNull("0001")
                        && !slideData.isNull("0101")
                        && !slideData.isNull("0102")
                        && slideData.getString("0001").equals("04")){
                    // Reached only when the first two tests fail, "0001", "0101" and "0102" are
                    // present, and "0001" equals "04". A reply that also carried "0103" would have
                    // taken the previous branch, so this path covers replies without it.
                    String dialogTitle = new String(stringDecoder.decode(slideData.getString("0101"),"")); //title field
                    String dialogInfo = new String(stringDecoder.decode(slideData.getString("0102"),"")); //description field

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                            .setTitle(dialogTitle)
                            .setMessage(dialogInfo)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    Intent intent = new Intent(getActivity(), MainActivity.class);
                                    intent.putExtra("logout",true);
                                    startActivity(intent);

                                }
                            });
                    alertDialog.show();

                }

            } catch (JSONException e) {
                // Both catch blocks print the stack trace and swallow the error, so a malformed
                // reply shows the user no message.
                e.printStackTrace();
            }catch(Exception e) {
                // Any other exception raised while handling the reply is also only printed, and
                // the task ends without changing the screen further.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the system does not flag the device as low-RAM and the per-app memory
     * class, in megabytes, is at least 128. For example, a memory class of 96 returns false, and
     * onCreate then halves the slider width.
     */
    boolean isHighMemoryDevice() {
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        boolean lowRamDevice = false;
        // isLowRamDevice exists from API 19 (KitKat). On older versions the flag stays false and
        // only the memory class decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            lowRamDevice = activityManager.isLowRamDevice();
        }
        return !lowRamDevice && activityManager.getMemoryClass() >= 128;
    }
}
