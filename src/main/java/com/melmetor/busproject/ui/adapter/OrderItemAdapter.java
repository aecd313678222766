/*
 * Shows a list of bus ticket orders and turns each order's status into a set of action buttons:
 * pay, cancel, refund, delete and comment. getView binds one row and wires each button to a
 * private handler that holds that row's order. Pay, cancel and delete talk to the server through
 * TicketManager or OrderManager, showing a loading indicator while the request runs. They then ask
 * the host to reload through the listener given to setRefreshListener. Refund, comment and a
 * successful pay check open another activity instead. The loading indicator and the activity
 * launches go through App.mCurrentActivity, so they depend on whichever activity is current at
 * that moment.
 */
package com.melmetor.busproject.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.activity.CommentActivity;
import com.melmetor.busproject.activity.MainActivity;
import com.melmetor.busproject.activity.PayActivity;
import com.melmetor.busproject.activity.RefundActivity;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.PayCheckResponse;
import com.melmetor.busproject.data.responsedata.OrderResponseData;
import com.melmetor.busproject.main.App;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.OrderManager;
import com.melmetor.busproject.manager.TicketManager;
import com.melmetor.busproject.util.Utils;

import java.util.ArrayList;

public class OrderItemAdapter extends BaseAdapter {

	ArrayList<OrderResponseData> datas = new ArrayList<OrderResponseData>();

	private Context context;

	public OrderItemAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Copies the given orders into the adapter's own list, replacing the old ones. It does not
	 * call notifyDataSetChanged, so the list only redraws when that is called.
	 */
	public void setData(ArrayList<OrderResponseData> pDatas) {
		datas.clear();
		datas.addAll(pDatas);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled row already has its Holder stored as its tag, so findViewById runs only when
		// a row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_orderitem_layout, null);

			holder = new Holder();
			holder.orderid_text = (TextView) convertView.findViewById(R.id.orderid_layout);
			holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			holder.start_name_text = (TextView) convertView.findViewById(R.id.start_name_text);
			holder.to_name_text = (TextView) convertView.findViewById(R.id.to_name_text);
			holder.status_text = (TextView) convertView.findViewById(R.id.status_text);

			holder.price_text = (TextView) convertView.findViewById(R.id.statusto_text);
			holder.bt_refund = (TextView) convertView.findViewById(R.id.bt_refund);
			holder.bt_delete = (TextView) convertView.findViewById(R.id.bt_delete);
			holder.bt_pay = (TextView) convertView.findViewById(R.id.bt_pay);
			holder.bt_cancel = (TextView) convertView.findViewById(R.id.bt_cancel);
			holder.bt_comment = (TextView) convertView.findViewById(R.id.bt_comment);
			holder.bt_refund_disable = (TextView) convertView.findViewById(R.id.bt_refound_disable);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Declared final so the click listeners below capture this row's order. The listeners are
		// set again on every bind, so a recycled row never keeps a previous order's handlers.
		final OrderResponseData data = datas.get(position);

		holder.orderid_text.setText("订单号:" + data.orderNo);
		// The departure time is shown twice over: once formatted with the year by
		// getTimeIncludeYear and once by getTime, joined by two spaces.
		holder.time_text.setText("发车时间:" + Utils.getTimeIncludeYear(data.orderDetail.departureTime) + "  " + Utils.getTime(data.orderDetail.departureTime));
		holder.start_name_text.setText(data.orderDetail.startStation);
		holder.to_name_text.setText(data.orderDetail.terminalCity);

		holder.status_text.setText("" + OrderManager.getOrderStatusText(data.status));

		holder.price_text.setText("￥" + data.payablePrice);

		holder.bt_refund.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refund(data);
			}
		});
		holder.bt_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(data);
			}
		});
		holder.bt_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay(data);
			}
		});
		holder.bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel(data);
			}
		});
		holder.bt_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				comment(data);
			}
		});

		holder.bt_refund_disable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Each case sets all six buttons, because a recycled row may still show the buttons of the
		// status it had before. Awaiting payment shows pay and cancel; paying shows only the
		// disabled refund button; paid shows refund; completed shows delete and comment; failed,
		// refunded, cancelled and any other known status show delete only.
		if (OrderManager.getOrderStatus(data.status) != null) {
			switch (OrderManager.getOrderStatus(data.status)) {
			case waitting:// 待支付
				holder.bt_refund.setVisibility(View.GONE);
				holder.bt_delete.setVisibility(View.GONE);
				holder.bt_pay.setVisibility(View.VISIBLE);
				holder.bt_cancel.setVisibility(View.VISIBLE);
				holder.bt_comment.setVisibility(View.GONE);
				holder.bt_refund_disable.setVisibility(View.GONE);
				break;
			case paying:// 支付中
				holder.bt_refund.setVisibility(View.GONE);
				holder.bt_delete.setVisibility(View.GONE);
				holder.bt_pay.setVisibility(View.GONE);
				holder.bt_cancel.setVisibility(View.GONE);
				holder.bt_comment.setVisibility(View.GONE);
				holder.bt_refund_disable.setVisibility(View.VISIBLE);
				break;
			case payDone:// 支付成功
				holder.bt_refund.setVisibility(View.VISIBLE);
				holder.bt_delete.setVisibility(View.GONE);
				holder.bt_pay.setVisibility(View.GONE);
				holder.bt_cancel.setVisibility(View.GONE);
				holder.bt_comment.setVisibility(View.GONE);
				holder.bt_refund_disable.setVisibility(View.GONE);
				break;
			case refunding:// 退款中
				// INVISIBLE rather than GONE, so the refund button's space stays in the layout
				// while every action is hidden.
				holder.bt_refund.setVisibility(View.INVISIBLE);
				holder.bt_delete.setVisibility(View.GONE);
				holder.bt_pay.setVisibility(View.GONE);
				holder.bt_cancel.setVisibility(View.GONE);
				holder.bt_comment.setVisibility(View.GONE);
				holder.bt_refund_disable.setVisibility(View.GONE);
				break;
			case finished:// 已完成，可评价
				holder.bt_refund.setVisibility(View.GONE);
				holder.bt_delete.setVisibility(View.VISIBLE);
				holder.bt_pay.setVisibility(View.GONE);
				holder.bt_cancel.setVisibility(View.GONE);
				holder.bt_comment.setVisibility(View.VISIBLE);
				holder.bt_refund_disable.setVisibility(View.GONE);
				break;
			case failed:// 失败
				holder.bt_refund.setVisibility(View.GONE);
				holder.bt_delete.setVisibility(View.VISIBLE);
				holder.bt_pay.setVisibility(View.GONE);
				holder.bt_cancel.setVisibility(View.GONE);
				holder.bt_comment.setVisibility(View.GONE);
				holder.bt_refund_disable.setVisibility(View.GONE);
				break;
			case refunded:// 已退款
				holder.bt_refund.setVisibility(View.GONE);
				holder.bt_delete.setVisibility(View.VISIBLE);
				holder.bt_pay.setVisibility(View.GONE);
				holder.bt_cancel.setVisibility(View.GONE);
				holder.bt_comment.setVisibility(View.GONE);
				holder.bt_refund_disable.setVisibility(View.GONE);
				break;
			case canceled:// 已取消
				holder.bt_refund.setVisibility(View.GONE);
				holder.bt_delete.setVisibility(View.VISIBLE);
				holder.bt_pay.setVisibility(View.GONE);
				holder.bt_cancel.setVisibility(View.GONE);
				holder.bt_comment.setVisibility(View.GONE);
				holder.bt_refund_disable.setVisibility(View.GONE);
				break;
			default:
				holder.bt_refund.setVisibility(View.GONE);
				holder.bt_delete.setVisibility(View.VISIBLE);
				holder.bt_pay.setVisibility(View.GONE);
				holder.bt_cancel.setVisibility(View.GONE);
				holder.bt_comment.setVisibility(View.GONE);
				holder.bt_refund_disable.setVisibility(View.GONE);
				break;
			}
		}

		return convertView;
	}

	/**
	 * Caches the row's views so a recycled row can be rebound without looking them up again.
	 */
	class Holder {
		TextView orderid_text;
		TextView time_text, start_name_text, to_name_text, status_text, price_text;
		TextView bt_refund, bt_delete, bt_pay, bt_cancel, bt_comment, bt_refund_disable;
	}

	/**
	 * Only a MainActivity or a PayActivity gets a loading indicator; when any other activity is
	 * current, this does nothing.
	 */
	private void showLoading() {
		if (App.mCurrentActivity instanceof MainActivity) {
			((MainActivity) App.mCurrentActivity).showLoading();
		}
		if (App.mCurrentActivity instanceof PayActivity) {
			((PayActivity) App.mCurrentActivity).showLoading();
		}
	}

	private void hideLoading() {
		if (App.mCurrentActivity instanceof MainActivity) {
			((MainActivity) App.mCurrentActivity).hideLoading();
		}
		if (App.mCurrentActivity instanceof PayActivity) {
			((PayActivity) App.mCurrentActivity).hideLoading();
		}
	}

	/**
	 * Called with a null View after a successful cancel or delete and after the timeout dialog, so
	 * the listener must not use its argument.
	 */
	View.OnClickListener mRefreshListener;

	public void setRefreshListener(View.OnClickListener pListener) {
		mRefreshListener = pListener;
	}

	/**
	 * Asks the server whether the order can still be paid before opening PayActivity. For example,
	 * a remaining value of 120 opens the payment screen with 120 passed as "time". A remaining
	 * value of 0, a false success flag or a failed request all show the same timeout dialog, and
	 * confirming it triggers a refresh.
	 */
	private void pay(final OrderResponseData data) {
		showLoading();
		TicketManager.payCheck(context, data.id, new BaseHttpManager.BaseCallListener() {
			@Override
			public void onSuccess(final BaseResponse pResponse) {
				hideLoading();
				PayCheckResponse response = (PayCheckResponse) pResponse;
				if (response.result.success && response.result.remaining > 0) {
					Intent intent = new Intent(App.mCurrentActivity, PayActivity.class);
					intent.putExtra("data", data.orderDetail);
					intent.putExtra("orderNo", data.orderNo);
					intent.putExtra("price", data.totalPrice);
					Log.i("test", "response.result.remaining" + response.result.remaining);
					intent.putExtra("time", response.result.remaining);
					intent.putExtra("orderId", data.id);
					// Started with request code 100 on the current activity, so that activity's
					// onActivityResult receives the payment outcome.
					App.mCurrentActivity.startActivityForResult(intent, 100);
				} else {
					Utils.showConfirmDialog(context, "提示", "订单超时，请重新下单", "确定", false, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mRefreshListener != null) {
								mRefreshListener.onClick(null);
							}
						}
					});
				}
			}

			@Override
			public void onFail(BaseResponse pResponse) {
				hideLoading();
				Utils.showConfirmDialog(context, "提示", "订单超时，请重新下单", "确定", false, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mRefreshListener != null) {
							mRefreshListener.onClick(null);
						}
					}
				});
			}
		});
	}

	/**
	 * Asks for confirmation first, so nothing is sent if the user picks the negative button.
	 */
	private void cancel(final OrderResponseData data) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("确定取消吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showLoading();
				OrderManager.cancelOrder(context, data.id, new BaseHttpManager.BaseCallListener() {
					@Override
					public void onSuccess(BaseResponse pResponse) {
						// The refresh runs only on success. A failed cancel just hides the loading
						// indicator and leaves the list as it is.
						if (mRefreshListener != null) {
							mRefreshListener.onClick(null);
						}
						hideLoading();
					}

					@Override
					public void onFail(BaseResponse pResponse) {
						hideLoading();
					}
				});
			}
		}).setNegativeButton("取消", null).show();
	}

	private void refund(final OrderResponseData data) {
		// 退款
		Intent intent = new Intent(App.mCurrentActivity, RefundActivity.class);
		// The whole order goes in as the "data" extra, so OrderResponseData has to be Serializable
		// or Parcelable for putExtra to accept it.
		intent.putExtra("data", data);
		// Uses the same request code 100 as the payment screen, so the current activity handles
		// both results in one place.
		App.mCurrentActivity.startActivityForResult(intent, 100);
	}

	/**
	 * Works like cancel: confirm, show loading, send the request, then refresh only if it
	 * succeeds.
	 */
	private void delete(final OrderResponseData data) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("确定删除吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showLoading();
				OrderManager.delete(context, data.id, new BaseHttpManager.BaseCallListener() {
					@Override
					public void onSuccess(BaseResponse pResponse) {
						if (mRefreshListener != null) {
							mRefreshListener.onClick(null);
						}
						hideLoading();
					}

					@Override
					public void onFail(BaseResponse pResponse) {
						hideLoading();
					}
				});
			}
		}).setNegativeButton("取消", null).show();
	}

	private void comment(final OrderResponseData data) {
		// 评论
		Intent intent = new Intent(context, CommentActivity.class);
		intent.putExtra("orderId", data.id);

		context.startActivity(intent);
	}

}
