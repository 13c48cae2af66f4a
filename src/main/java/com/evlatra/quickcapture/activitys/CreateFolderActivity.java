/*
 * Lists the entries of the "Screenshot Capture" folder on external storage in a two-column grid,
 * newest first, and lets the user open one or long-press to enter a multi-select action mode for
 * deleting or sharing. getFromSdcard fills the static screenshotPaths list. onCreate uses that
 * list to choose between the grid and the empty-state views, and the action callback maps adapter
 * positions back into it. While action mode is active, taps go through updateSelection instead of
 * opening the viewer. Deleting relaunches this activity so the list is read again.
 */
package com.evlatra.quickcapture.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evlatra.quickcapture.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import unnamed.AdRequestManager;
import unnamed.ScreenshotGridAdapter;
import androidx.appcompat.view.ActionMode;

public class CreateFolderActivity extends AppCompatActivity {
   /**
    * Static, so it outlives any one activity instance. Grid positions and selected indices are
    * positions in this list, in newest-first order.
    */
   public static ArrayList<String> screenshotPaths = new ArrayList();
   static File[] screenshotFiles;
   /**
    * One callback object, reused every time action mode is started.
    */
   private CreateFolderActivity.SelectionActionCallback actionModeCallback = new CreateFolderActivity.SelectionActionCallback();
   ImageView cleanImage;
   TextView clearDisplayText;
   /**
    * Non-null exactly while the selection action mode is shown. onDestroyActionMode resets it.
    */
   private ActionMode actionMode;
   private ScreenshotGridAdapter adapter;
   private ConnectivityManager connectivityManager;
   private NetworkInfo networkInfo;
   private RecyclerView recyclerView;
   Point screenSize;
   /**
    * Reused for each share and emptied before it is refilled.
    */
   ArrayList<Uri> shareUris = new ArrayList<>();

   /**
    * Set from the selection size on each action click; 1 picks the singular delete message.
    */
   private int selectedCount;

   /**
    * Clears and refills screenshotPaths with every entry of the folder; a missing or unlistable
    * folder leaves it empty.
    */
   public void getFromSdcard() {
      // removeAll on the list itself empties it, so a missing folder leaves no stale paths.
      screenshotPaths.removeAll(screenshotPaths);
      File folder = new File(Environment.getExternalStorageDirectory(), "Screenshot Capture");
      if (folder.isDirectory()) {
         // listFiles returns null on an I/O error, which leaves the list empty.
         screenshotFiles = folder.listFiles();
         if (screenshotFiles == null) {
            return;
         }
         // Newest files first
         Arrays.sort(screenshotFiles, new Comparator<Object>() {
            @Override
            public int compare(Object first, Object second) {
               File firstFile = (File)first;
               File secondFile = (File)second;
               // Descending by modification time: times 2000 and 1000 give -1, so the newer file
               // sorts first. Equal times give 0.
               if (firstFile.lastModified() > secondFile.lastModified()) {
                  return -1;
               } else {
                  return firstFile.lastModified() < secondFile.lastModified() ? 1 : 0;
               }
            }
         });
         File[] files = screenshotFiles;
         int count = files.length;

         for(int index = 0; index < count; ++index) {
            screenshotPaths.add(files[index].getAbsolutePath());
         }
      }

   }

   @Override
   public androidx.appcompat.app.ActionBar getSupportActionBar() {
      return this.getDelegate().getSupportActionBar();
   }

   @Override
   public void onBackPressed() {
      this.finish();
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.activity_create_folder);
      DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
      // Must run before the screenshotPaths.size() checks below.
      this.getFromSdcard();
      this.setupToolbar();
      if (StartScreenSortActivity.isNetworkAvailable(this)) {
         this.setupAdBanner();
      }

      this.cleanImage = (ImageView)this.findViewById(R.id.clean_img_name);
      // Square of one third of the screen width, for example 360 by 360 on a 1080-pixel-wide
      // screen.
      this.cleanImage.getLayoutParams().width = displayMetrics.widthPixels / 3;
      this.cleanImage.getLayoutParams().height = displayMetrics.widthPixels / 3;
      this.connectivityManager = (ConnectivityManager)this.getApplicationContext().getSystemService("connectivity");
      this.networkInfo = this.connectivityManager.getActiveNetworkInfo();
      // Net effect, together with the branch at the end of onCreate: the image ends up visible
      // only when the list is empty, whether or not a network is present.
      if (this.networkInfo != null && this.networkInfo.isConnectedOrConnecting()) {
         if (screenshotPaths.size() != 0) {
            this.cleanImage.setVisibility(View.GONE);
         }
      } else {
         this.cleanImage.setVisibility(View.GONE);
      }

      this.clearDisplayText = (TextView)this.findViewById(R.id.clear_img_display);
      this.screenSize = new Point();
      this.screenSize.set(200, 200);
      this.getSharedPreferences("rate_dailog_", MODE_PRIVATE);
      this.recyclerView = (RecyclerView)this.findViewById(R.id.show_img_listview);
      if (screenshotPaths.size() != 0) {
         // Two columns. The adapter is only built when there is at least one screenshot.
         this.recyclerView.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 2));
         this.adapter = new ScreenshotGridAdapter(new ScreenshotGridAdapter.ItemHolder.ClickListener() {
            @Override
            public void onItemClicked(int position) {
               // During action mode a tap toggles the item instead of opening the viewer.
               if (CreateFolderActivity.this.actionMode != null) {
                  CreateFolderActivity.this.updateSelection(position);
               } else {
                  Intent intent = new Intent(CreateFolderActivity.this.getApplicationContext(), DisplayImgviewActivity.class);
                  intent.putExtra("position", position);
                  // Passes the tapped grid position and tags the viewer as opened from this
                  // gallery.
                  intent.putExtra("from", "gallery");
                  CreateFolderActivity.this.startActivity(intent);
               }

            }

            @Override
            public boolean onItemLongClicked(int position) {
               // Starts action mode only once; the toggle that follows selects the long-pressed
               // item, and returning true consumes the press.
               if (CreateFolderActivity.this.actionMode == null) {
                  CreateFolderActivity.this.actionMode = CreateFolderActivity.this.startSupportActionMode(CreateFolderActivity.this.actionModeCallback);
               }

               CreateFolderActivity.this.updateSelection(position);
               return true;
            }
         }, this);
         this.recyclerView.setAdapter(this.adapter);
      } else {
         // The empty state shows the image and text. Without an adapter, the selection callbacks
         // are never reached.
         this.cleanImage.setVisibility(View.VISIBLE);
         this.clearDisplayText.setVisibility(View.VISIBLE);
      }

   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The toolbar's up arrow closes the screen; the item is still passed to the superclass.
      if (item.getItemId() == android.R.id.home) {
         this.finish();
      }

      return super.onOptionsItemSelected(item);
   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   @Override
   public void setSupportActionBar(Toolbar toolbar) {
      this.getDelegate().setSupportActionBar(toolbar);
   }

   private void setupAdBanner() {
      // The banner's container is hidden if the ad fails to load and shown once it loads.
      final RelativeLayout adContainer = (RelativeLayout)this.findViewById(R.id.ads_type_display_ads);
      AdRequest adRequest = AdRequestManager.getInstance().buildRequest();
      AdView adView = new AdView(this);
      adView.setAdSize(AdSize.SMART_BANNER);
      adView.setAdUnitId(this.getString(R.string.ADMOB_BANNER));
      adView.loadAd(adRequest);
      adContainer.addView(adView);
      adView.setAdListener(new AdListener() {
         @Override
         public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            adContainer.setVisibility(View.GONE);
            Log.e("error", "" + errorCode);
         }

         @Override
         public void onAdLoaded() {
            super.onAdLoaded();
            adContainer.setVisibility(View.VISIBLE);
         }

         @Override
         public void onAdOpened() {
            super.onAdOpened();
         }
      });
   }

   /**
    * Must follow setContentView, since it looks the toolbar up in that layout. getSupportActionBar
    * is non-null only after setSupportActionBar.
    */
   private void setupToolbar() {
      Toolbar toolbar = (Toolbar)this.findViewById(R.id.screen_tolbar);
      this.setSupportActionBar(toolbar);
      this.getSupportActionBar().setTitle("Captured Screenshots");
      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.priview_btn);
      toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
   }

   /**
    * Toggles the item in the adapter, then acts on the new count. 0 ends action mode, whose
    * destroy callback clears the selection. 1 gives "1 item selected". For example 3 gives "3
    * items selected".
    */
   private void updateSelection(int position) {
      this.adapter.toggleSelection(position);
      int selectedItemCount = this.adapter.getSelectedItemCount();
      if (selectedItemCount == 0) {
         this.actionMode.finish();
         this.adapter.notifyDataSetChanged();
      } else if (selectedItemCount == 1) {
         this.actionMode.setTitle(String.valueOf(selectedItemCount) + " item selected");
         this.adapter.notifyDataSetChanged();
      } else {
         this.actionMode.setTitle(String.valueOf(selectedItemCount) + " items selected");
         this.actionMode.invalidate();
         this.adapter.notifyDataSetChanged();
      }

   }

   private class SelectionActionCallback implements ActionMode.Callback {
      public SelectionActionCallback() {
      }

      @Override
      public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
         int itemId = item.getItemId();
         final ArrayList selectedPaths = new ArrayList();

         int index;
         // Turns the adapter's selected positions into file paths through screenshotPaths, so the
         // positions must still match that list.
         for(index = 0; index < CreateFolderActivity.this.adapter.getSelectedItems().size(); ++index) {
            selectedPaths.add(CreateFolderActivity.screenshotPaths.get(CreateFolderActivity.this.adapter.getSelectedItems().get(index)));
         }

         CreateFolderActivity.this.selectedCount = selectedPaths.size();
         // Reset because the share branch reuses index as its loop counter.
         index = 0;
         if (itemId == R.id.toolbar_remove) {
            final Dialog dialog = new Dialog(CreateFolderActivity.this);
            dialog.setContentView(R.layout.remove_alert_img);
            dialog.setCancelable(false);
            TextView messageView = (TextView)dialog.findViewById(R.id.alert_dilog_remove_tv);
            if (CreateFolderActivity.this.selectedCount != 1) {
               messageView.setText(Html.fromHtml("<font color='#000000'> Are you sure you want to delete this </font></font><font color='#000000'>" + CreateFolderActivity.this.selectedCount + "<font color='#000000'> images? </font>"));
            } else {
               messageView.setText(Html.fromHtml("<font color='#000000'>Are you sure you want to delete this image?</font>"));
            }

            // A fully transparent ColorDrawable, so only the dialog layout's own background
            // shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.findViewById(R.id.yes_btn_click_card).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  // The dialog closes first. Each file is then deleted and a media-scan broadcast
                  // is sent for its path, so the media index can drop it.
                  dialog.cancel();

                  for(int position = 0; position < selectedPaths.size(); ++position) {
                     (new File((String)selectedPaths.get(position))).delete();
                     CreateFolderActivity.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File((String)selectedPaths.get(position)))));
                  }

                  // CLEAR_TOP plus finishing this instance reloads the screen; the new instance's
                  // onCreate calls getFromSdcard again.
                  Intent reloadIntent = new Intent(CreateFolderActivity.this.getApplicationContext(), CreateFolderActivity.class);
                  reloadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  CreateFolderActivity.this.startActivity(reloadIntent);
                  mode.finish();
                  CreateFolderActivity.this.finish();
               }
            });
            dialog.findViewById(R.id.no_btn_click_card).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  // Declining only closes the dialog; the selection and action mode stay as they
                  // were.
                  dialog.dismiss();
               }
            });
            dialog.show();
         } else if (itemId == R.id.toolbar_uplode) {
            // API 23 and later share content URIs from the FileProvider authority, while older
            // levels share plain file URIs.
            if (Build.VERSION.SDK_INT >= 23) {
               CreateFolderActivity.this.shareUris.removeAll(CreateFolderActivity.this.shareUris);

               for(; index < selectedPaths.size(); ++index) {
                  CreateFolderActivity.this.shareUris.add(FileProvider.getUriForFile(CreateFolderActivity.this, "com.evlatra.quickcapture.provider", new File((String)selectedPaths.get(index))));
               }
            } else {
               CreateFolderActivity.this.shareUris.removeAll(CreateFolderActivity.this.shareUris);

               for(; index < selectedPaths.size(); ++index) {
                  CreateFolderActivity.this.shareUris.add(Uri.fromFile(new File((String)selectedPaths.get(index))));
               }
            }

            // Sends every selected image in one SEND_MULTIPLE intent through a chooser, then ends
            // action mode, which clears the selection.
            Intent shareIntent = new Intent();
            shareIntent.setAction("android.intent.action.SEND_MULTIPLE");
            shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", CreateFolderActivity.this.shareUris);
            shareIntent.setType("image/*");
            CreateFolderActivity.this.startActivity(Intent.createChooser(shareIntent, "Share images to.."));
            mode.finish();
         }

         // Reports every item as handled, including ids matched by neither branch.
         return true;
      }

      @Override
      public boolean onCreateActionMode(ActionMode mode, Menu menu) {
         mode.setSubtitle("Select Items");
         // The first title assumes one selected item; updateSelection sets the real count right
         // after.
         mode.setTitle("1 item selected");
         mode.getMenuInflater().inflate(R.menu.toolbar_menu_option, menu);
         return true;
      }

      @Override
      public void onDestroyActionMode(ActionMode mode) {
         // Clearing actionMode makes later taps open the viewer again.
         CreateFolderActivity.this.adapter.clearSelection();
         CreateFolderActivity.this.actionMode = null;
      }

      @Override
      public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
         // Returning false tells the framework the menu was not changed.
         return false;
      }
   }
}
