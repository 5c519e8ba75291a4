/*
 * Lists the user's bank cards in rows that slide open to reveal set-default and delete buttons.
 * initView triggers one POST for the card list, and setData turns the returned maps into
 * MessageItems, then installs the footer and the adapter. The footer row opens AddBankActivity;
 * when it returns the matching result code, reflushData re-fetches and replaces the items in
 * place. Set-default and delete each post the row's id and, only on success code 1, edit
 * mMessageItems and notify the adapter. onSlide shrinks the previously opened row when a different
 * row slides.
 */
package com.jalrebex.wuke.ui.myinfo;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.ui.login.AddBankActivity;
import com.jalrebex.wuke.view.deleteListView.ListViewCompat;
import com.jalrebex.wuke.view.deleteListView.SlideView;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ChangeBankActivity extends BaseActivity implements
		View.OnClickListener, SlideView.OnSlideListener {

	private ListViewCompat mListView;
	/**
	 * Row last reported open through onSlide; it is shrunk when another row starts sliding.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	private SlideAdapter adapter;
	private LayoutInflater mInflater;
	/**
	 * Request code for AddBankActivity; onActivityResult tests only the result code, so this value
	 * is never compared.
	 */
	private int ADDBANK_CODE = 601;
	/**
	 * Shared by the adapter, the footer-click test and every network callback; adapter positions
	 * index straight into it.
	 */
	private List<MessageItem> mMessageItems = new ArrayList<ChangeBankActivity.MessageItem>();

	@Override
	protected int mSetContentView() {
		// Kept for setData and getView, which both inflate rows with it.
		mInflater = getLayoutInflater();
		return R.layout.activity_change_bank;
	}

	@Override
	protected void initData() {

	}

	@Override
	public void initView() {
		setTitleText("银行卡");
		mListView = (ListViewCompat) findViewById(R.id.list);
		requestData();
	}

	private void requestData() {
		// The only parameter is the session key from loginUtils.
		RequestUtils.ClientPost(Config.BANK_LIST, new RequestParams("key",
				loginUtils.getKey(context)), new NetCallBack(context) {

			@Override
			public void onMySuccess(int successCode, JSONResultBean resultBean) {
				// Any code other than 1, and a network failure, still go through setData with an
				// empty list, so the footer and adapter are installed and a first card can be
				// added.
				if (successCode == 1) {
					ArrayList<LinkedTreeMap<String, String>> datas = (ArrayList<LinkedTreeMap<String, String>>) resultBean
							.getData().get("list");
					setData(datas);
				} else {
					setData(new ArrayList<LinkedTreeMap<String, String>>());
				}
			}

			@Override
			public void onMyFailure(Throwable error) {
				setData(new ArrayList<LinkedTreeMap<String, String>>());
			}

			@Override
			public void onMyStart() {
			}

			@Override
			public void onMyFinish() {
			}
		});
	}

	private void setData(
			ArrayList<LinkedTreeMap<String, String>> datas) {
		for (int i = 0; i < datas.size(); i++) {
			MessageItem item = new MessageItem();
			LinkedTreeMap<String, String> map = datas.get(i);
			item.id = map.get("id");
			item.isdefult = map.get("state");
			String bank_tv = map.get("bank_name");
			// Bank names longer than four characters are cut, e.g. a six-character name keeps its
			// first four, followed by two spaces and the card number.
			if (bank_tv.length() > 4) {
				bank_tv = bank_tv.substring(0, 4);
			}
			item.bank_tv = bank_tv + "  " + map.get("bankcard");
			mMessageItems.add(item);
		}
		View footer = mInflater.inflate(R.layout.item_addbank, null);
		TextView mAdd_tv = (TextView) footer.findViewById(R.id.add_tv);

		mAdd_tv.setText("添加银行卡");

		// The footer is added before setAdapter because some platform versions reject footers
		// added after an adapter is set.
		mListView.addFooterView(footer);
		adapter = new SlideAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With no header rows the footer comes right after the last card, e.g. three cards
				// put it at position 3, so only footer taps open AddBankActivity.
				if (position == mMessageItems.size()) {
					Intent intent = new Intent(ChangeBankActivity.this,
							AddBankActivity.class);
					intent.putExtra("type", 2);
					startActivityForResult(intent, ADDBANK_CODE);
				}
			}
		});
	}

	/**
	 * Caches the views of item_banklist, looked up through the SlideView that wraps the row.
	 */
	private static class ViewHolder {
		public TextView defult;
		public TextView bank_tv;
		public ViewGroup delete_btn;
		public ViewGroup defult_btn;

		ViewHolder(View view) {
			defult = (TextView) view.findViewById(R.id.defult);
			bank_tv = (TextView) view.findViewById(R.id.bank_tv);
			delete_btn = (ViewGroup) view.findViewById(R.id.delete_btn);
			defult_btn = (ViewGroup) view.findViewById(R.id.defult_btn);
		}
	}

	/**
	 * One card row; isdefult holds the server "state" string, and slideView is the row view it was
	 * last bound to.
	 */
	public class MessageItem {
		public String id;
		public String bank_tv;
		public String isdefult;
		public SlideView slideView;
	}

	private class SlideAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The footer is not counted; ListView appends it on its own.
			return mMessageItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessageItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows are always SlideViews, since this method only ever returns SlideViews.
			SlideView slideView = (SlideView) convertView;
			ViewHolder holder;
			if (slideView == null) {
				View itemView = mInflater.inflate(R.layout.item_banklist, null);
				slideView = new SlideView(ChangeBankActivity.this);
				slideView.setContentView(itemView);
				holder = new ViewHolder(slideView);
				slideView.setOnSlideListener(ChangeBankActivity.this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			final MessageItem item = mMessageItems.get(position);
			// Shrinking on every bind stops a recycled row that was left open from showing a
			// different card already slid open.
			item.slideView = slideView;
			item.slideView.shrink();
			// State "1" marks the default card and sets setNoScroll(true); every other row gets
			// setNoScroll(false) so it can slide to set-default and delete.
			if (item.isdefult.equals("1")) {
				holder.defult.setVisibility(View.VISIBLE);
				item.slideView.setNoScroll(true);
			} else {
				holder.defult.setVisibility(View.INVISIBLE);
				item.slideView.setNoScroll(false);
			}
			holder.bank_tv.setText(item.bank_tv);
			// Listeners are replaced on each bind so they capture this row's current position, not
			// the position the view had before recycling.
			holder.delete_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					removeData(position);
				}
			});
			holder.defult_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setDefultBank(position);
				}
			});
			return slideView;
		}

	}

	/**
	 * The row's item is taken at click time and is the one changed when the response arrives.
	 */
	private void setDefultBank(final int position) {
		final MessageItem item = mMessageItems.get(position);
		RequestParams params = new RequestParams();
		params.put("key", loginUtils.getKey(context));
		params.put("id", item.id);
		RequestUtils.ClientPost(Config.DEFULT_BANK, params,
				new NetCallBack(context) {

					@Override
					public void onMySuccess(int successCode,
							JSONResultBean resultBean) {
						// Every item is first set to "0" and then the captured one to "1", so
						// after success exactly one row shows the default marker; non-1 codes
						// toast the server message and failures change nothing.
						if (successCode == 1) {
							for (int i = 0; i < mMessageItems.size(); i++) {
								mMessageItems.get(i).isdefult = "0";
							}
							item.isdefult = "1";
							adapter.notifyDataSetChanged();
							showToast("设置成功");
						} else {
							showToast(resultBean.getMsg());
						}
					}

					@Override
					public void onMyFailure(Throwable error) {
					}

					@Override
					public void onMyStart() {
					}

					@Override
					public void onMyFinish() {
					}
				});
	}

	private void removeData(final int position) {
		// The item is captured now and later removed by reference (MessageItem keeps Object
		// equality), so a list that shifts while the request is pending still loses the right
		// card.
		final MessageItem item = mMessageItems.get(position);
		RequestParams params = new RequestParams();
		params.put("key", loginUtils.getKey(context));
		params.put("id", item.id);
		RequestUtils.ClientPost(Config.RM_BANK, params,
				new NetCallBack(context) {

					@Override
					public void onMySuccess(int successCode,
							JSONResultBean resultBean) {
						if (successCode == 1) {
							mMessageItems.remove(item);
							adapter.notifyDataSetChanged();
							showToast("删除成功");
						} else {
							showToast(resultBean.getMsg());
						}
					}

					@Override
					public void onMyFailure(Throwable error) {
					}

					@Override
					public void onMyStart() {
					}

					@Override
					public void onMyFinish() {
					}
				});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onSlide(View view, int status) {
		// A row that slides while another is open closes the other one, so only the newest opened
		// row stays expanded.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}
		// 2: the item has been slid open
		if (status == SlideView.SLIDE_STATUS_ON) {
			// Only the ON status is recorded; other statuses leave the stored row as it was.
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == AddBankActivity.CHANGBANK_CODE) {
			reflushData();
		}
	}

	/**
	 * Unlike requestData this does not call setData, which would add a second footer and a new
	 * adapter; it rebuilds mMessageItems and notifies the adapter that setData created.
	 */
	private void reflushData() {
		RequestUtils.ClientPost(Config.BANK_LIST, new RequestParams("key",
				loginUtils.getKey(context)), new NetCallBack(context) {

			@Override
			public void onMySuccess(int successCode, JSONResultBean resultBean) {
				if (successCode == 1) {
					// Cleared only after a success code, so a non-1 code or a failure leaves the
					// current list on screen.
					mMessageItems.clear();
					ArrayList<LinkedTreeMap<String, String>> datas = (ArrayList<LinkedTreeMap<String, String>>) resultBean
							.getData().get("list");
					for (int i = 0; i < datas.size(); i++) {
						MessageItem item = new MessageItem();
						LinkedTreeMap<String, String> map = datas.get(i);
						item.id = map.get("id");
						item.isdefult = map.get("state");
						String bank_tv = map.get("bank_name");
						if (bank_tv.length() > 4) {
							bank_tv = bank_tv.substring(0, 4);
						}
						item.bank_tv = bank_tv + "  " + map.get("bankcard");
						mMessageItems.add(item);
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onMyFailure(Throwable error) {
			}

			@Override
			public void onMyStart() {

			}

			@Override
			public void onMyFinish() {

			}
		});
	}
}
