package iptv.player.pro.activities;

/** A portal's loaded items; the same rows as ItemXCActivity. */
public class ItemActivity extends ItemXCActivity {
}
