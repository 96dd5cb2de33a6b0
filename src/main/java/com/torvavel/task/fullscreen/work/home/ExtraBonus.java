/*
 * Shows a list of thirteen promoted apps and gives the user 50 coins the first time an app opened
 * from the list is found installed. Tapping an unearned row stores its package and CoinStore key
 * in pendingPackage and pendingKey, then opens the store page. When the screen resumes, onResume
 * checks that package, marks the key earned, adds the coins to the stored point total and records
 * a BonusItem. Both pending fields are cleared on every resume, so only the tap just before a
 * return can lead to an award.
 */
package com.torvavel.task.fullscreen.work.home;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdBannerLoader;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader;

import java.util.ArrayList;

public class ExtraBonus extends BaseActivity {

    /**
     * Package name armed by the last tap on an unearned row; read and then cleared in onResume.
     */
    String pendingPackage = "";
    /**
     * CoinStore key for that row's reward, app followed by the row position. Row 0 shows
     * R.string.app1 but uses key app0, so keys run one below the title and icon names.
     */
    String pendingKey = "";
    /**
     * Cached point total, re-read from AppUtils.getPoint in onCreate and in each onResume so the
     * award adds to the current stored value.
     */
    int coins;
    CoinStore coinStore;

    /**
     * Drawable ids filled by loadIcons; index i belongs with titles at i and with switch case i in
     * the click listener.
     */
    public ArrayList<Integer> icons = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();
    public RecyclerView recyclerView;
    VideoImageAdapter adapter;
    /**
     * Bonus history, replaced by loadItems in onCreate; addItem appends to it and saves the whole
     * list.
     */
    ArrayList<BonusItem> items = new ArrayList<>();
    /**
     * Holds the most recent isEarned result; shared by the click listener and onResume.
     */
    Boolean alreadyEarned = false;

    /**
     * Rebuilds the 13 titles in row order; clearing first keeps a repeated call from doubling the
     * list.
     */
    private void loadTitles() {
        titles.clear();
        titles.add(getResources().getString(R.string.app1));
        titles.add(getResources().getString(R.string.app2));
        titles.add(getResources().getString(R.string.app3));
        titles.add(getResources().getString(R.string.app4));
        titles.add(getResources().getString(R.string.app5));
        titles.add(getResources().getString(R.string.app6));
        titles.add(getResources().getString(R.string.app7));
        titles.add(getResources().getString(R.string.app8));
        titles.add(getResources().getString(R.string.app9));
        titles.add(getResources().getString(R.string.app10));
        titles.add(getResources().getString(R.string.app11));
        titles.add(getResources().getString(R.string.app12));
        titles.add(getResources().getString(R.string.app13));
    }

    /**
     * Stamps the entry with the current date and time joined by a space, then saves the full list,
     * which includes the history loaded in onCreate.
     */
    public void addItem(String name, int price) {
        BonusItem bonusItem = new BonusItem();
        bonusItem.setCoin(price);
        bonusItem.setName(name);
        bonusItem.setDateTime(getCurrentDate() + " " + getCurrentTime());
        items.add(bonusItem);
        saveItems(items);
    }

    @Override
    public void onBackPressed() {
        // Asks AdLoader to show its ad before the default back handling closes the screen.
        new AdLoader(this).showAd();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_extra_bonus);

        AppUtils.setupToolbarWithBack(ExtraBonus.this, getResources().getString(R.string.title9));

        LinearLayout adLayout = findViewById(R.id.ad_view);
        new AdBannerLoader(this, adLayout);

        coinStore = new CoinStore(this);
        // Integer.parseInt throws NumberFormatException if the stored point text is not a whole
        // number.
        coins = Integer.parseInt(AppUtils.getPoint());
        // Loaded here so an entry added in onResume is appended to the saved history.
        items = loadItems();

        recyclerView = findViewById(R.id.recylerview_ex);



        // Both lists must be filled before the adapter is built, because the adapter is given
        // these same list objects.
        loadIcons();
        loadTitles();

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new VideoImageAdapter(this, icons, titles);
        recyclerView.setAdapter(adapter);

        // View.setOnScrollChangeListener exists only from API 23, so on older devices the adapter
        // gets no scroll callbacks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    adapter.onListScrolled();
                }
            });
        }

        // Each entry opens its store page; the reward is only pending if it was not earned before
        adapter.setListener(new OnItemCheckedListener() {
            @Override
            public void onItemChecked(int position, Boolean isChecked) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // isChecked is ignored and the position alone picks the app. Every case opens the
                // same store page whether or not the reward was paid; only the unearned branch
                // arms the pending fields.
                switch (position) {
                    case 0:
                        // Example: tapping row 0 with app0 unearned arms app0; if the user returns
                        // with that package installed, onResume pays 50 coins and sets app0, so a
                        // later tap on row 0 takes the else branch.
                        alreadyEarned = coinStore.isEarned("app0");
                        if (!alreadyEarned) {
                            pendingPackage = "random.videocall.livevideo.videochat";
                            pendingKey = "app0";

                            intent.setData(Uri.parse("market://details?id=random.videocall.livevideo.videochat"));
                            startActivity(intent);
                        } else {
                            // Already-paid row: the pending fields are left as they are and only a
                            // toast is shown before opening the page.
                            Toast.makeText(ExtraBonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=random.videocall.livevideo.videochat"));
                            startActivity(intent);
                        }
                        break;

                    case 1:
                        alreadyEarned = coinStore.isEarned("app1");
                        if (!alreadyEarned) {
                            pendingPackage = "mrbit.musically.partically";
                            pendingKey = "app1";

                            intent.setData(Uri.parse("market://details?id=mrbit.musically.partically"));
                            startActivity(intent);
                        } else {
                            Toast.makeText(ExtraBonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=mrbit.musically.partically"));
                            startActivity(intent);
                        }
                        break;

                    case 2:
                        alreadyEarned = coinStore.isEarned("app2");
                        if (!alreadyEarned) {
                            pendingPackage = "com.palmistry.predict.horoscope";
                            pendingKey = "app2";

                            intent.setData(Uri.parse("market://details?id=com.palmistry.predict.horoscope"));
                            startActivity(intent);
                        } else {
                            Toast.makeText(ExtraBonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=com.palmistry.predict.horoscope"));
                            startActivity(intent);
                        }
                        break;

                    case 3:
                        alreadyEarned = coinStore.isEarned("app3");
                        if (!alreadyEarned) {
                            pendingPackage = "com.videochat.chatguru.hdcall";
                            pendingKey = "app3";

                            intent.setData(Uri.parse("market://details?id=com.videochat.chatguru.hdcall"));
                            startActivity(intent);
                        } else {
                            Toast.makeText(ExtraBonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=com.videochat.chatguru.hdcall"));
                            startActivity(intent);
                        }
                        break;

                    case 4:
                        alreadyEarned = coinStore.isEarned("app4");
                        if (!alreadyEarned) {
                            pendingPackage = "com.rto.drivinglicence.licenceinfo";
                            pendingKey = "app4";

                            intent.setData(Uri.parse("market://details?id=com.rto.drivinglicence.licenceinfo"));
                            startActivity(intent);
                        } else {
                            Toast.makeText(ExtraBonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=com.rto.drivinglicence.licenceinfo"));
                            startActivity(intent);
                        }
                        break;

                    case 5:
                        alreadyEarned = coinStore.isEarned("app5");
                        if (!alreadyEarned) {
                            pendingPackage = "com.hd.video.player.saxvideoplayer";
                            pendingKey = "app5";

                            intent.setData(Uri.parse("market://details?id=com.hd.video.player.saxvideoplayer"));
                            startActivity(intent);
                        } else {
                            Toast.makeText(ExtraBonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=com.hd.video.player.saxvideoplayer"));
                            startActivity(intent);
                        }
                        break;

                    case 6:
                        alreadyEarned = coinStore.isEarned("app6");
                        if (!alreadyEarned) {
                            pendingPackage = "woop.photo.video.effectmaster.statusmaker";
                            pendingKey = "app6";

                            intent.setData(Uri.parse("market://details?id=woop.photo.video.effectmaster.statusmaker"));
                            startActivity(intent);
                        } else {
                            Toast.makeText(ExtraBonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=woop.photo.video.effectmaster.statusmaker"));
                            startActivity(intent);
                        }
                        break;

                    case 7:
                        alreadyEarned = coinStore.isEarned("app7");
                        if (!alreadyEarned) {
                            pendingPackage = "com.livemarket.socialnetwork.socialchat";
                            pendingKey = "app7";

                            intent.setData(Uri.parse("market://details?id=com.livemarket.socialnetwork.socialchat"));
                            startActivity(intent);
                        } else {
                            Toast.makeText(ExtraBonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=com.livemarket.socialnetwork.socialchat"));
                            startActivity(intent);
                        }
                        break;

                    case 8:
                        alreadyEarned = coinStore.isEarned("app8");
                        if (!alreadyEarned) {
                            pendingPackage = "com.videochat.girlfriend.livevideochat";
                            pendingKey = "app8";

                            intent.setData(Uri.parse("market://details?id=com.videochat.girlfriend.livevideochat"));
                            startActivity(intent);
                        } else {
                            Toast.makeText(ExtraBonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=com.videochat.girlfriend.livevideochat"));
                            startActivity(intent);
                        }
                        break;

                    case 9:
                        alreadyEarned = coinStore.isEarned("app9");
                        if (!alreadyEarned) {
                            pendingPackage = "com.chat.stranger.livestreaming";
                            pendingKey = "app9";

                            intent.setData(Uri.parse("market://details?id=com.chat.stranger.livestreaming"));
                            startActivity(intent);
                        } else {
                            Toast.makeText(ExtraBonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=com.chat.stranger.livestreaming"));
                            startActivity(intent);
                        }
                        break;

                    case 10:
                        alreadyEarned = coinStore.isEarned("app10");
                        if (!alreadyEarned) {
                            pendingPackage = "fake.video.livecall.meettpeople";
                            pendingKey = "app10";

                            intent.setData(Uri.parse("market://details?id=fake.video.livecall.meettpeople"));
                            startActivity(intent);
                        } else {
                            Toast.makeText(ExtraBonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=fake.video.livecall.meettpeople"));
                            startActivity(intent);
                        }
                        break;

                    case 11:
                        alreadyEarned = coinStore.isEarned("app11");
                        if (!alreadyEarned) {
                            pendingPackage = "com.eliteroyalpass.pubguc";
                            pendingKey = "app11";

                            intent.setData(Uri.parse("market://details?id=com.eliteroyalpass.pubguc"));
                            startActivity(intent);
                        } else {
                            Toast.makeText(ExtraBonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=com.eliteroyalpass.pubguc"));
                            startActivity(intent);
                        }
                        break;

                    // Last row; a position above 12 matches no case, so the tap does nothing.
                    case 12:
                        alreadyEarned = coinStore.isEarned("app12");
                        if (!alreadyEarned) {
                            pendingPackage = "com.webseries.cineflix";
                            pendingKey = "app12";

                            intent.setData(Uri.parse("market://details?id=com.webseries.cineflix"));
                            startActivity(intent);
                        } else {
                            Toast.makeText(ExtraBonus.this, "You Already Earn Coin", Toast.LENGTH_SHORT).show();
                            intent.setData(Uri.parse("market://details?id=com.webseries.cineflix"));
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Fills the 13 drawable ids in the same order as loadTitles; both lists must keep equal length
     * and order, since the adapter and the switch index them by position.
     */
    public void loadIcons() {
        icons.clear();
        icons.add(R.drawable.app1);
        icons.add(R.drawable.app2);
        icons.add(R.drawable.app3);
        icons.add(R.drawable.app4);
        icons.add(R.drawable.app5);
        icons.add(R.drawable.app6);
        icons.add(R.drawable.app7);
        icons.add(R.drawable.app8);
        icons.add(R.drawable.app9);
        icons.add(R.drawable.app10);
        icons.add(R.drawable.app11);
        icons.add(R.drawable.app12);
        icons.add(R.drawable.app13);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read so the 50 added below builds on the stored total, not the value cached at create
        // time.
        coins = Integer.parseInt(AppUtils.getPoint());

        // Reads the earned flag for the key armed by the last row tap.
        alreadyEarned = coinStore.isEarned(pendingKey);

        // Award the bonus once the app opened from the list has been installed
        if (isInstalled(pendingPackage) && !alreadyEarned) {
            // The flag is set before the points are saved, so a later resume with the same key
            // sees it as paid. Example: a stored total of 120 becomes 170, and the history gains
            // an entry named by the package with 50 coins.
            coinStore.setEarned(pendingKey, true);
            coins = coins + 50;
            AppUtils.setPoints(coins);
            addItem(pendingPackage, 50);
            Toast.makeText(ExtraBonus.this, "You Earn 50 Coin", Toast.LENGTH_SHORT).show();
        }

        // Disarms the pending reward on every resume, paid or not, so leaving the store page
        // without installing needs another tap on the row before the app can earn.
        pendingPackage = "";
        pendingKey = "";
        // The toolbar is set up again on every resume, as in onCreate.
        AppUtils.setupToolbarWithBack(ExtraBonus.this, getResources().getString(R.string.title9));
    }

    /**
     * Reports installed when PackageManager returns info for the package and not installed on
     * NameNotFoundException; the returned info itself is discarded.
     */
    private boolean isInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
