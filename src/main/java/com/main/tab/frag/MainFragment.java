/*
 * Builds the store home screen: a ListView whose header holds a rotating event pager with up to
 * ten indicator dots, two promo banners, a wallet summary and a store block, whose rows are
 * category sections, and whose footer holds settings, notice, FAQ and mail links. onCreate reads
 * the chain-store id from preferences, and onCreateView builds the header, footer and adapter
 * before calling getAsyncList, so the id must be loaded first. getAsyncList fetches one JSON
 * response. setParseData sends its wallet part to setWallet and its event part to setEvent, which
 * fills edList, moves the pager to a page that is a multiple of the event count, and rebuilds the
 * category rows from getSamples and setHolder. The pager page is kept in mCurPos and mapped to an
 * event by modulo, while cdtTimer advances it every two seconds and setCurrent redraws the dots.
 */
package com.main.tab.frag;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.oto.account.AccountAuthPhoneActivity;
import com.example.oto.account.AccountLoginActivity;
import com.example.oto.beans.EventData;
import com.example.oto.beans.MainItemData;
import com.example.oto.beans.category_holder;
import com.example.oto.button.MembershipDownButton;
import com.example.oto.button.MembershipUpButton;
import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.list.CircularPagerAdapter;
import com.example.oto.list.MainListAdapter;
import com.example.oto.list.MyProductEventAdapters;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.PositionListenerType2;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.FooterButtom;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.httpGetAsyncTask;
import com.example.oto.special.items.WalletInfoItem;
import com.example.oto.task.ChainstoreHomeItemTask;
import com.example.oto.utils.MyViewPager;
import com.jalnobex.chaoshi.NoticeListActivity;
import com.jalnobex.chaoshi.ProductListSearchActivity;
import com.jalnobex.chaoshi.ProductList_MainActivity;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.chainstore.ConvenienceIntroductionActivity;
import com.kh.wallmart.chainstore.main.MainEventAdapters;
import com.kh.wallmart.mypage.MyPageCashActivity;
import com.kh.wallmart.mypage.MyPageCouponListActivity;
import com.kh.wallmart.mypage.MyPageEventListActivity;
import com.kh.wallmart.mypage.MyPageFAQListActivity;
import com.kh.wallmart.mypage.MyPagePointActivity;
import com.kh.wallmart.mypage.MyPageSettingActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment {

	/**
	 * Backs the category rows; the row click listener reads its items list directly, and setEvent
	 * clears and refills it.
	 */
	private MainListAdapter mAdapter;
		private ArrayList<Boolean> mFlags = new ArrayList<Boolean>();
		private View header, footer;
		private boolean bOnCreated = false;
		private WebView wl, wv;
		private int curIndex = 0;
		private String c_id;
		private ListView mListView;
		private FooterButtom fb;
		private MyProductEventAdapters myEventAdapter;
        private MainEventAdapters myMainEventAdapter;
        private List<Fragment> mFragmentList;
		private CircularPagerAdapter mPagerAdapter;
		private List<String> mTitleList = new ArrayList<String>();
		
		private ViewPager mPager;
		/**
		 * Absolute page index of the event pager, not an event index; it starts at a multiple of
		 * the event count and is reduced with % edList.size() wherever an event or dot is needed.
		 */
		private int mCurPos = 0;
		private int cnt = 0, _pos = -1;
		/**
		 * Event count copied from edList by setEvent when the response holds at least one event.
		 */
		private int evListSize = 0;
		/**
		 * True only while the timer's own tick is calling setCurrent, which tells setCurrent not
		 * to cancel and restart the timer that is running it.
		 */
		private boolean mTimerTick = false;
		/**
		 * Events from the latest response, in response order; its size drives the modulo and how
		 * many dots stay visible.
		 */
		private ArrayList<EventData> edList = new ArrayList<EventData>();
		private MyViewPager mViewPager;
		private RelativeLayout rlPagerView;
		private RelativeLayout proglayout;
		
		private RelativeLayout rlHome, rlIntro, rlWallet;
		private WalletInfoItem WalletItem;
		private Type3EventListener mCashListener;
		private RelativeLayout rlMoving, rlFixed;
		private MembershipUpButton slide;
		private MembershipDownButton hideMemberShip;
		private Animation animaUp, animaDwon;
		/**
		 * True while the membership panel is shown or sliding up; both click handlers check it, so
		 * repeated taps do not start the same animation twice.
		 */
		private boolean aniFlag;
		
		private String[] productSubtitleList;
		private static final int CARD_INFO_LOGIN = 0x00;
		private int[] pages;
		
		private ImageView ivRolling1, ivRolling2, ivRolling3, ivRolling4, ivRolling5;
		private ImageView ivRolling6, ivRolling7, ivRolling8, ivRolling9, ivRolling10;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// Read here, before onCreateView runs, because setHeaderAdapter and getSamples branch
			// on this id.
			this.c_id = Utils.getObjPref(getActivity(), getString(R.string.preference_chainstore_id));
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, 
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.store_main_fragment, container, false);
			
			proglayout = (RelativeLayout) view.findViewById(R.id.prog_layout);
			// The overlay gets an empty click handler so it consumes taps while loading and keeps
			// them from reaching the list below; the ChainstoreHomeItemTask callback hides it.
			proglayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			// Both animations are loaded once and reused by the show and hide handlers below.
			animaUp = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_in_up);
			animaDwon = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_in_down);
			
			rlMoving = (RelativeLayout) view.findViewById(R.id.convenience_store_store_anim_moving);
			
			rlFixed = (RelativeLayout) view.findViewById(R.id.convenience_store_store_anim_background);
			rlFixed.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Acts only when the panel is up; the 500 ms delay lets the slide-down
					// animation play before both layouts are removed.
					if(aniFlag) {
						aniFlag = false;
						
						rlMoving.startAnimation(animaDwon);
						
						rlMoving.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								rlMoving.setVisibility(View.GONE);
								rlFixed.setVisibility(View.GONE);
							}
						}, 500L);
					}
				}
			});
			
			slide = (MembershipUpButton) view.findViewById(R.id.convenience_store_membership_show);
			slide.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The moving panel is shown first so its slide-up is visible; the backing
					// layout appears 500 ms later, and a tap on it then closes the panel again.
					if(!aniFlag) {
						rlMoving.setVisibility(View.VISIBLE);
						rlMoving.startAnimation(animaUp);
						
						aniFlag = true;
						rlMoving.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								rlFixed.setVisibility(View.VISIBLE);
							}
						}, 500L);
					}
				}
			});
			aniFlag = false;
			
			hideMemberShip = (MembershipDownButton) view.findViewById(R.id.convenience_store_membership_hide);
			// Closes the panel at once without animation; then position 0 opens the login screen
			// and any other position opens phone authentication.
			hideMemberShip.setListener(new PositionListenerType2() {
				@Override
				public void sendMessage(int strItem, int position) {
					rlMoving.setVisibility(View.GONE);
					rlFixed.setVisibility(View.GONE);
					aniFlag = false;
					
					if(position == 0) {
						Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), AccountAuthPhoneActivity.class);
						startActivity(intent);
					}
				}
			});
			
			
			mListView = (ListView) view.findViewById(R.id.main_list);
			LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
			// mListView must be assigned before this call, because setHeaderAdapter adds the
			// header view to it.
			setHeaderAdapter(layoutInflater);
			// The footer is inflated without a parent because the ListView attaches it through
			// addFooterView.
			footer = layoutInflater.inflate(R.layout.temp_main_list_footer, null, false);
			// FOOTER ADD
			fb = (FooterButtom) footer.findViewById(R.id.footer_buttoms);
			RelativeLayout rlMargin = (RelativeLayout) footer.findViewById(R.id.main_margin_flag);
			rlMargin.setVisibility(View.VISIBLE);
			fb.setListener(new PositionListener() {
				
				@Override
				public void sendMessage(int strItem) {
					// A stored token longer than ten characters counts as logged in, the same test
					// the wallet listener and getAsyncList use; without one, item 0 opens login
					// instead of settings.
					if(strItem == 0) {
						String info = Utils.getObjPref(getActivity(), getString(R.string.preference_user_token_info));
						
						Logger.Log("USER_INFO", info);
						if(info != null && info.length() > 10) {
							Intent intent = new Intent(getActivity(), MyPageSettingActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
							startActivity(intent);
						}
					} else if(strItem == 1) {
						Intent intent = new Intent(getActivity(), NoticeListActivity.class);
						startActivity(intent);
					} else if(strItem == 2) {
						Intent intent = new Intent(getActivity(), MyPageFAQListActivity.class);
						startActivity(intent);
					} else if(strItem == 3) {
						// Item 3 opens a mail chooser prefilled with the inquiry address, subject
						// and body from string resources.
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.mypage_inquiry_email)));
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mypage_inquiry_subject)); 
						emailIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.mypage_inquiry_contents));
						startActivity(Intent.createChooser(emailIntent, "Chooser Title")); 
					}
					
				}
			});
			
			

			ImageView ivBanner04 = (ImageView) footer.findViewById(R.id.banner_04);
			// Both footer banners start hidden, so their click listeners below only take effect if
			// the banners are made visible.
			ivBanner04.setVisibility(View.GONE);
			ImageView ivBanner05 = (ImageView) footer.findViewById(R.id.banner_05);
			ivBanner05.setVisibility(View.GONE);
			ivBanner04.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ConvenienceIntroductionActivity.class);
					startActivity(intent);	
				}
			});
			ivBanner05.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ProductList_MainActivity.class);
					startActivity(intent);	
				}
			});
			
			mListView.addFooterView(footer);
			
			// Starts with an empty list; rows are added in setEvent once the network response
			// arrives.
			mAdapter = new MainListAdapter(getActivity(), R.layout.temp_main_list_item, new ArrayList<MainItemData>(), 
					new PositionListenerType2() {
						
				@Override
				public void sendMessage(int strItem, int position) {
					// strItem selects the section and position selects the category inside it;
					// that holder's three codes and its name become the search screen's extras.
					String s = mAdapter.items.get(strItem).getChList().get(position).NM;
					Intent intent = new Intent(getActivity(), ProductListSearchActivity.class);
					category_holder item = mAdapter.items.get(strItem).getChList().get(position);
					intent.putExtra("CATEGORY_L", item.CATE_L);
					intent.putExtra("CATEGORY_M", item.CATE_M);
					intent.putExtra("CATEGORY_S", item.CATE_S);
					intent.putExtra("TITLE", item.NM);
					
					startActivity(intent);
				}
			});
			mListView.setAdapter(mAdapter);
			// Runs last, after the header, footer and adapter exist, because the response handlers
			// write into all of them.
			getAsyncList();
	
			return view;
		}
		
	    /**
	     * Sets up the event pager inside the given header view and hides its container until
	     * setEvent has events to show.
	     */
	    private void initComponents(View v) {
	    	rlPagerView = (RelativeLayout) v.findViewById(R.id.viewPagerRL);
	    	
	    	mViewPager = (MyViewPager) v.findViewById(R.id.viewPager);
	    	
	    	// shorten the fling distance of the pager through reflection
	    	try {
			    // Sets the private mFlingDistance field of the support ViewPager to 30, so a
			    // shorter fling turns the page; if the field is missing or inaccessible, the
			    // exception is printed and the default stays.
			    Field mFlingDistance = ViewPager.class.getDeclaredField("mFlingDistance");
			    mFlingDistance.setAccessible(true);
			    mFlingDistance.set(mViewPager, 30);
			} catch (NoSuchFieldException e) {
			    e.printStackTrace();
			} catch (IllegalAccessException e) {
			    e.printStackTrace();
			} catch (IllegalArgumentException e) {
			    e.printStackTrace();
			}
	    	
	    	myMainEventAdapter = new MainEventAdapters(getActivity().getSupportFragmentManager(), getActivity());
	    	// The adapter's item listener is empty, so taps on event pages do nothing here.
	    	myMainEventAdapter.setListener(new PositionListener() {
				
				@Override
				public void sendMessage(int strItem) {
				}
			});
			mViewPager.setPagingEnabled(true);
			mViewPager.setAdapter(myMainEventAdapter);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					
				}
				
				@Override
				public void onPageScrolled(int index, float positionOffset,
						int positionOffsetPixels) {
					// onPageScrolled fires repeatedly during a drag, and updating only when the
					// index changes keeps setCurrent from running on every frame. With 5 events,
					// index 15003 gives 15003 % 5 = 3, which lights the fourth dot.
					if(mCurPos != index) {
						mCurPos = index;
						
						// Maps the page index to an event; a reload can leave the list empty while
						// the pager is still shown, so the modulo is skipped then.
						if(edList.size() > 0) setCurrent(index%edList.size());
					}
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
	    	
	    	// Hidden until setEvent finds at least one event.
	    	rlPagerView.setVisibility(View.GONE);
	    	
	    }
	    
	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	    	super.onActivityCreated(savedInstanceState);
	        
	    }
	    
	    // advances the event banner every two seconds
	    private CountDownTimer cdtTimer = new CountDownTimer(2000, 2000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// Each tick moves one page forward, then maps the new page to an event by modulo:
				// with 4 events and mCurPos 12003, the tick shows page 12004 and dot 0. An empty
				// edList makes the modulo throw after the page has already advanced, and the empty
				// catch leaves the dots unchanged.
				if(mViewPager != null) {
					try {
						mCurPos = mCurPos + 1;
						mViewPager.setCurrentItem(mCurPos);
						int idx = mCurPos%edList.size();
						// mTimerTick brackets the call so setCurrent neither cancels nor restarts
						// the timer that is running this tick.
						mTimerTick = true;
						setCurrent(idx);
						mTimerTick = false;
					} catch(Exception e) {
					}
				} else {
					try {
						if(mViewPager != null) {
							mCurPos = evListSize * 3000;
							mViewPager.setCurrentItem(evListSize * 3000);
							setCurrent(0);
						}
					} catch(Exception e) {
					}
				}
				
			}

			@Override
			public void onFinish() {
				// Restarting in onFinish makes the two-second countdown repeat until cancel is
				// called.
				cdtTimer.start();
			}
		};
		
		/**
		 * Stops the rotation; the next setCurrent call made outside a tick starts it again.
		 */
		public void setTimerCancel() {
			cdtTimer.cancel();
		}
	    
	    /**
	     * pos is an event index starting at 0; only positions 0 to 9 have a dot, so a higher
	     * position highlights none.
	     */
	    public void setCurrent(int pos) {
	    	// Unless called from the timer's own tick, the timer is cancelled here and restarted at
	    	// the end, so a manual swipe resets the two-second wait instead of stacking timers.
	    	if(!mTimerTick) cdtTimer.cancel();
	    	
	    	_pos = pos;
	    	
	    	// Dots past the event count are hidden, counting down from the tenth: with 3 events,
	    	// dots 4 to 10 are hidden, and an empty list hides all ten.
	    	if(edList.size() < 10) {
	    		ivRolling10.setVisibility(View.GONE);
	    	}
	    	
	    	if(edList.size() < 9) {
	    		ivRolling9.setVisibility(View.GONE);
	    	}
	    	
	    	if(edList.size() < 8) {
	    		ivRolling8.setVisibility(View.GONE);
	    	}
	    	
	    	if(edList.size() < 7) {
	    		ivRolling7.setVisibility(View.GONE);
	    	}
	    	
	    	if(edList.size() < 6) {
	    		ivRolling6.setVisibility(View.GONE);
	    	}
	    	
	    	if(edList.size() < 5) {
	    		ivRolling5.setVisibility(View.GONE);
	    	}
	    	
	    	if(edList.size() < 4) {
	    		ivRolling4.setVisibility(View.GONE);
	    	}
	    	
	    	if(edList.size() < 3) {
	    		ivRolling3.setVisibility(View.GONE);
	    	}
	    	
	    	if(edList.size() < 2) {
	    		ivRolling2.setVisibility(View.GONE);
	    	}
	    	
	    	if(edList.size() < 1) {
	    		ivRolling1.setVisibility(View.GONE);
	    	}
	    	
	    	// Every dot is reset to the plain circle first, so only the dot for pos ends up
	    	// highlighted below.
	    	ivRolling1.setBackgroundResource(R.drawable.img_circle);
	    	ivRolling2.setBackgroundResource(R.drawable.img_circle);
	    	ivRolling3.setBackgroundResource(R.drawable.img_circle);
	    	ivRolling4.setBackgroundResource(R.drawable.img_circle);
	    	ivRolling5.setBackgroundResource(R.drawable.img_circle);
	    	ivRolling6.setBackgroundResource(R.drawable.img_circle);
	    	ivRolling7.setBackgroundResource(R.drawable.img_circle);
	    	ivRolling8.setBackgroundResource(R.drawable.img_circle);
	    	ivRolling9.setBackgroundResource(R.drawable.img_circle);
	    	ivRolling10.setBackgroundResource(R.drawable.img_circle);
	    	
	    	if(_pos < pos) {
	    		cnt++;
	    		if(cnt == 4) {
	    			cnt = 0;
	    		}
	    	} else {
	    		cnt--;
	    		if(cnt < 0) {
	    			cnt = 3;
	    		}
	    	}
	    	
	    	if(pos == 0) {
	    		ivRolling1.setBackgroundResource(R.drawable.img_circle_navi);
	    	} else if(pos == 1) {
	    		ivRolling2.setBackgroundResource(R.drawable.img_circle_navi);
	    	} else if(pos == 2) {
	    		ivRolling3.setBackgroundResource(R.drawable.img_circle_navi);
	    	} else if(pos == 3) {
	    		ivRolling4.setBackgroundResource(R.drawable.img_circle_navi);
	    	} else if(pos == 4) {
	    		ivRolling5.setBackgroundResource(R.drawable.img_circle_navi);
	    	} else if(pos == 5) {
	    		ivRolling6.setBackgroundResource(R.drawable.img_circle_navi);
	    	} else if(pos == 6) {
	    		ivRolling7.setBackgroundResource(R.drawable.img_circle_navi);
	    	} else if(pos == 7) {
	    		ivRolling8.setBackgroundResource(R.drawable.img_circle_navi);
	    	} else if(pos == 8) {
	    		ivRolling9.setBackgroundResource(R.drawable.img_circle_navi);
	    	} else if(pos == 9) {
	    		ivRolling10.setBackgroundResource(R.drawable.img_circle_navi);
	    	}
	    	
	    	if(!mTimerTick) cdtTimer.start();
	    }
	    
	    /**
	     * Opens the event list screen with the event index in the SELECT extra.
	     */
	    public void setEventAction(int index) {
	    	Intent intent = new Intent(getActivity(), MyPageEventListActivity.class);
	    	intent.putExtra("SELECT", index);
			startActivity(intent);
	    }
		
		
		/**
		 * Inflates a fresh header, wires its pager, dots, banners, wallet and store block, and
		 * adds it to mListView; it returns true in every path and needs c_id and mListView to be
		 * set beforehand.
		 */
		public boolean setHeaderAdapter(LayoutInflater inflater) {
			
			if(header != null) {
				header = null;
			}
			
			header = inflater.inflate(R.layout.temp_main_list_header, null, false);
			// initComponents runs before the header is added, so the pager and its adapter exist
			// when setEvent later fills them.
			this.initComponents(header);
			
			ivRolling1 = (ImageView) header.findViewById(R.id.rolling_current_1);
			ivRolling2 = (ImageView) header.findViewById(R.id.rolling_current_2);
			ivRolling3 = (ImageView) header.findViewById(R.id.rolling_current_3);
			ivRolling4 = (ImageView) header.findViewById(R.id.rolling_current_4);
			ivRolling5 = (ImageView) header.findViewById(R.id.rolling_current_5);
			ivRolling6 = (ImageView) header.findViewById(R.id.rolling_current_6);
			ivRolling7 = (ImageView) header.findViewById(R.id.rolling_current_7);
			ivRolling8 = (ImageView) header.findViewById(R.id.rolling_current_8);
			ivRolling9 = (ImageView) header.findViewById(R.id.rolling_current_9);
			ivRolling10 = (ImageView) header.findViewById(R.id.rolling_current_10);
			
			ImageView ivBanner01 = (ImageView) header.findViewById(R.id.banner_01);
			ImageView ivBanner02 = (ImageView) header.findViewById(R.id.banner_02);
			
			int ban1, ban2;
			// Drawables are looked up by name at runtime: ids containing 118 use one banner pair
			// and every other id uses the other. getIdentifier returns 0 for a missing name, which
			// leaves the banner without a background.
			if(c_id.contains("118")) {
				ban1 = getResources().getIdentifier("ns_banner_01", "drawable", getActivity().getPackageName());
				ban2 = getResources().getIdentifier("ns_banner_02", "drawable", getActivity().getPackageName());
			} else {
				ban1 = getResources().getIdentifier("gu_banner_01", "drawable", getActivity().getPackageName());
				ban2 = getResources().getIdentifier("gu_banner_02", "drawable", getActivity().getPackageName());
			}
			
			ivBanner01.setBackgroundResource(ban1);
			ivBanner01.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ProductList_MainActivity.class);
					startActivity(intent);	
				}
			});
			ivBanner02.setBackgroundResource(ban2);
			ivBanner02.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ProductListSearchActivity.class);
					intent.putExtra("CATEGORY_L", "");
					intent.putExtra("CATEGORY_M", "");
					intent.putExtra("CATEGORY_S", "");
					intent.putExtra("SEARCH", true);
					// The search screen opens with empty category codes and the SEARCH flag set,
					// so the title chosen by the same 118 test is the only extra that differs
					// between stores.
					if(c_id.contains("118")) {
						intent.putExtra("TITLE", "夏日防晒");
					} else {
						intent.putExtra("TITLE", "特产");
					}
					
					startActivity(intent);	
				}
			});
			
			rlHome = (RelativeLayout) header.findViewById(R.id.chainstore_home);
			rlWallet = (RelativeLayout) header.findViewById(R.id.walletinfo);
			WalletItem = (WalletInfoItem) header.findViewById(R.id.walletinfo_item);
			
			// Any wallet tap without a logged-in token goes to login; otherwise left, center and
			// right open the cash, points and coupon screens.
			mCashListener = new Type3EventListener() {
				
				@Override
				public void sendMessage(EnumsData.Type3Event data) {
					
					String userToken = Utils.getObjPref(getActivity(), getString(R.string.preference_user_token_info));
					
					if(userToken.length() > 10) {
						if(data == EnumsData.Type3Event.left) {
							Intent intent = new Intent(getActivity(), MyPageCashActivity.class);
							startActivity(intent);
						} else if(data == EnumsData.Type3Event.center) {
							Intent intent = new Intent(getActivity(), MyPagePointActivity.class);
							startActivity(intent);
						} else if(data == EnumsData.Type3Event.right) {
							Intent intent = new Intent(getActivity(), MyPageCouponListActivity.class);
							startActivity(intent);
						}
						
					} else {
						Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
						startActivity(intent);
					}
				}
			};
			WalletItem.setListener(mCashListener);
			
			// The task receives the background id at index 0 and the icon id at index 1, both
			// chosen by the same 118 test.
			ArrayList<Integer> rID = new ArrayList<Integer>();
			
			int ridBack, ridIcon;
			if(c_id.contains("118")) {
				ridBack = getResources().getIdentifier("ningxia_back", "drawable", getActivity().getPackageName());
				ridIcon = getResources().getIdentifier("thum_sq_ningxia", "drawable", getActivity().getPackageName());
			} else {
				ridBack = getResources().getIdentifier("img_default_shop", "drawable", getActivity().getPackageName());
				ridIcon = getResources().getIdentifier("gold_universe", "drawable", getActivity().getPackageName());
			}
			
			rID.add(ridBack);
			rID.add(ridIcon);
			
			// Its callback hides the loading overlay, so the overlay stays until this task reports
			// back.
			new ChainstoreHomeItemTask(getActivity(), rlHome, new DefaultListener() {
				
				@Override
				public void sendMessage() {
					proglayout.setVisibility(View.GONE);
				}
			}, null, rID).execute(getActivity());
			mListView.addHeaderView(header);
			return true;
		}
		
		/**
		 * Builds the event-list request from stored ids and fetches it on a background task whose
		 * result goes to setParseData; without a network only a toast is shown, and the category
		 * list stays empty.
		 */
		public void getAsyncList() {
			Bundle data = new Bundle();
			
			String _uNum = Utils.getObjPref(getActivity(), getString(R.string.preference_user_account_u_num));
			String c_num = Utils.getObjPref(getActivity(), getString(R.string.preference_chainstore_id));
			String s_num = Utils.getObjPref(getActivity(), getString(R.string.preference_convenience_id));
			
			// The chain and convenience ids are sent only when they are stored and non-empty.
			if(!TextUtils.isEmpty(c_num)) {
				data.putString("c_num", c_num);
			}
			
			if(!TextUtils.isEmpty(s_num)) {
				data.putString("s_num", s_num);
			}
			
			String token = Utils.getObjPref(getActivity(), getString(R.string.preference_user_token_info));
			
			// u_num carries the stored number only for a logged-in user (token over ten
			// characters) whose number is longer than five characters; in every other case it is
			// sent as an empty string, so the parameter is always present.
			if(token != null && token.length() > 10) {
				if(_uNum != null && _uNum.length() > 5) {
					data.putString("u_num", _uNum);
				} else {
					data.putString("u_num", "");
				}
			} else {
				data.putString("u_num", "");
			}
			
			String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.main_store_event_list), data);
			
			if(!Utils.isConnected(getActivity())) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
			} else {
				// Both result callbacks lead to setParseData: one passes the object's string form,
				// the other the DATA entry of a Bundle.
				new httpGetAsyncTask(urls, new ThreadResult() {
					
					@Override
					public void sendMessage(Object data) {
						setParseData(data.toString());
					}
					
					@Override
					public void sendMessage(Bundle data) {
						setParseData(data.getString("DATA"));
					}
				}).execute("");
			}
		}
		
		/**
		 * Expects a JSON object in which u_point holds a nested wallet object and evt an array of
		 * events. Either key may be absent or null and is then skipped; a body that is not a JSON
		 * object is printed and neither handler runs.
		 */
		public void setParseData(String message) {
			try {
				JSONObject customJson = new JSONObject(message);
				
				if(!customJson.isNull("u_point")) {
					String strPointData = customJson.getString("u_point");
					this.setWallet(strPointData);
				}
				
				if(!customJson.isNull("evt")) {
					String strEventData = customJson.getString("evt");
					this.setEvent(strEventData);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Cash and points are shown and also saved to preferences; the coupon count is only shown.
		 */
		public void setWallet(String message) {
			try {
				JSONObject customJson = new JSONObject(message);
				
				if(!customJson.isNull("p_cash")) {
					String _cash = customJson.getString("p_cash");
					WalletItem.setMoney(_cash);
					Utils.setObjPref(getActivity(), getString(R.string.preference_user_account_u_cash), _cash);
				}
				
				if(!customJson.isNull("p_kh")) {
					String _point = customJson.getString("p_kh");
					WalletItem.setPoint(_point);
					Utils.setObjPref(getActivity(), getString(R.string.preference_user_account_u_point), _point);
				}
				
				if(!customJson.isNull("p_cou")) {
					String _coupon = customJson.getString("p_cou");
					WalletItem.setCoupon(_coupon);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		public void setEvent(String message) {
			// The existing list object is kept and cleared when it has entries, so the pager
			// listener and timer, which read edList, see the new contents.
			if(edList != null && edList.size() > 0) {
				edList.clear();
			} else {
				edList = new ArrayList<EventData>();
			}
			
			ArrayList<String> urlList = new ArrayList<String>();
			
			try {
				JSONArray cusJsonArr = new JSONArray(message);
				
				// Fields missing from an item are left unset on its EventData, but the item is
				// still added. urlList only gets items that have c_img, so it can be shorter than
				// edList. A parse error stops the loop and keeps the items read so far.
				for(int index = 0; index < cusJsonArr.length(); index++) {
					EventData ed = new EventData();
					
					JSONObject customJson = cusJsonArr.getJSONObject(index);
					
					if(!customJson.isNull("c_img")) {
						// Image paths arrive relative and are prefixed with the API base URL.
						String _url = getString(R.string.network_api_url) + customJson.getString("c_img");
						
						ed.setURL(_url);
						urlList.add(_url);
					}
					
					if(!customJson.isNull("order")) {
						String _order = customJson.getString("order");
						ed.setEventOrder(_order);
					}
					
					if(!customJson.isNull("e_id")) {
						String _event_id = customJson.getString("e_id");
						ed.setEventID(_event_id);
					}
					
					edList.add(ed);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The pager is shown and repositioned only when at least one event was parsed;
			// otherwise it keeps its previous state.
			if(edList != null && edList.size() > 0) {
				rlPagerView.setVisibility(View.VISIBLE);
				evListSize = edList.size();
				myMainEventAdapter.setData(urlList);
				myMainEventAdapter.notifyDataSetChanged();
				// Starting at count × 3000 puts the pager on a multiple of the count, so page %
				// count is 0; for 4 events that is page 12000 and the first event.
				mCurPos = edList.size() * 3000;
				mViewPager.setCurrentItem(edList.size() * 3000);
				// setCurrent(0) lights the first dot and, because this is not a timer tick, starts
				// the rotation timer.
				this.setCurrent(0);
			}
			
			// The category rows are rebuilt on every event response and only here, so a response
			// without evt never fills them.
			if(mAdapter.items != null) {
				mAdapter.items.clear();
			}
			
			mAdapter.addAll(getSamples());
			mAdapter.notifyDataSetChanged();
			
		}
		
		/**
		 * Builds category sections for two store ids only; an empty id, an id containing emp, or
		 * any other id gives an empty list.
		 */
		public ArrayList<MainItemData> getSamples() {
			ArrayList<MainItemData> data = new ArrayList<MainItemData>();
			
			if(!TextUtils.isEmpty(c_id) && !c_id.contains("emp")) {
				if(c_id.equals("10000000")) {
					String[] subTitle = getResources().getStringArray(R.array.main_product_list_title);
					for(int index = 0; index < subTitle.length; index++) {
						MainItemData _data = new MainItemData();
						_data.setTitle(subTitle[index]);
						
						// Drawable names are built from the section number: section index 0 gets
						// ga01_product_01 to ga01_product_03, while index 4 gets only two names.
						if(index == 4) {
							for(int i = 1; i < 3; i++) {
								_data.addUrls("ga0" + (index+1) + "_product_0"+i);
							}
						}  else {
							for(int i = 1; i < 4; i++) {
								_data.addUrls("ga0" + (index+1) + "_product_0"+i);
							}
						}
						
						_data.setChList(this.setHolder(c_id, index));
						
						data.add(_data);
					}
					
					return data;
				}
				
				if(!TextUtils.isEmpty(c_id) && c_id.equals("10000118")) {
					String[] subTitle = getResources().getStringArray(R.array.main_product_list_title_ls);
					for(int index = 0; index < subTitle.length; index++) {
						MainItemData _data = new MainItemData();
						_data.setTitle(subTitle[index]);
						
						// For this store, sections from index 3 on get two image names and earlier
						// ones get three; index 3, for example, gives la04_product_01 and
						// la04_product_02.
						if(index >= 3) {
							for(int i = 1; i < 3; i++) {
								_data.addUrls("la0" + (index+1) + "_product_0"+i);
							}
						} else {
							for(int i = 1; i < 4; i++) {
								_data.addUrls("la0" + (index+1) + "_product_0"+i);
							}
						}
						
						_data.setChList(this.setHolder(c_id, index));
						
						data.add(_data);
					}
				}
			}
			
			return data;
		}
		
		/**
		 * Returns the fixed category buttons for one section. The first store's holders carry
		 * category codes, while the second store's pass empty strings for the first three
		 * arguments. An index with no branch, or any other store id, gives an empty list.
		 */
		public ArrayList<category_holder> setHolder(String c_id, int index) {
			ArrayList<category_holder> cdList = new ArrayList<category_holder>();
			
			if(c_id.equals("10000000")) {
				if(index == 0) {
					category_holder ch = new category_holder("1020", "1010", "", "粮油干货");
					cdList.add(ch);
					
					category_holder ch1 = new category_holder("1020", "1020", "", "方便速食");
					cdList.add(ch1);
					
					category_holder ch2 = new category_holder("1020", "1030", "", "厨房调味");// 주방조미료
					cdList.add(ch2);
				} else if(index == 1) {
					category_holder ch1 = new category_holder("1030", "1060", "", "饼干糕点");// 과자류
					cdList.add(ch1);
					
					category_holder ch11 = new category_holder("1030", "1050", "1020", "瓜子/花生");
					cdList.add(ch11);
					
					category_holder ch12 = new category_holder("1030", "1040", "1010", "巧克力");
					cdList.add(ch12);
				} else if(index == 2) {
					// 술
					category_holder ch2 = new category_holder("1050", "1030", "1010", "白酒");
					cdList.add(ch2);
					
					category_holder ch21 = new category_holder("1050", "1030", "1040", "啤酒");// beer
					cdList.add(ch21);
					
					category_holder ch22 = new category_holder("1010", "1040", "", "风味熟食");// 반찬
					cdList.add(ch22);
				} else if(index == 3) {
					category_holder ch3 = new category_holder("1060", "1010", "1040", "尿裤湿巾");// 기저귀
					cdList.add(ch3);
					
					category_holder ch31 = new category_holder("1060", "1010", "1010", "奶粉");// 분유
					cdList.add(ch31);
					
					// This holder passes only its first code and leaves the other two empty.
					category_holder ch32 = new category_holder("1055", "", "", "营养保健");// 건강식품
					cdList.add(ch32);
				}
				
			} else if(c_id.equals("10000118")) {
				if(index == 0) {
					category_holder ch = new category_holder("", "", "", "基础护理");
					cdList.add(ch);
					
					category_holder ch1 = new category_holder("", "", "", "洁面");
					cdList.add(ch1);
					
					category_holder ch2 = new category_holder("", "", "", "精华眼霜");
					cdList.add(ch2);
				} else if(index == 1) {
					
					category_holder ch1 = new category_holder("", "", "", "脸部");
					cdList.add(ch1);
					
					category_holder ch11 = new category_holder("", "", "", "眼部");
					cdList.add(ch11);
					
					category_holder ch12 = new category_holder("", "", "", "唇部");
					cdList.add(ch12);
				} else if(index == 2) {
					category_holder ch2 = new category_holder("", "", "", "护肤");
					cdList.add(ch2);
					
					category_holder ch21 = new category_holder("", "", "", "护发");
					cdList.add(ch21);
				} else if(index == 3) {
					category_holder ch3 = new category_holder("", "", "", "男士护肤系列");
					cdList.add(ch3);
					
					category_holder ch31 = new category_holder("", "", "", "男士护发护肤");
					cdList.add(ch31);
				} else if(index == 4) {
					category_holder ch5 = new category_holder("", "", "", "女性护理");
					cdList.add(ch5);
					
					category_holder ch51 = new category_holder("", "", "", "女性用品");
					cdList.add(ch51);
				}
			}
			
			return cdList;
		}
	
}
