/*
 * Drives the parent's "mine" page: a horizontal strip of bound children, the selected child's
 * points and U-coin balance, its coupon total and VIP hint, plus entry points to binding,
 * unbinding, purchases, settings and help. onCreateView injects the views, then initData builds
 * the presenter and the RequestMode callbacks, registers a broadcast receiver and loads children;
 * setListener wires the clicks last. The selected child, currentChild, is the shared state:
 * initChildren resets it to the first child, the scroller callback moves it, and it feeds every
 * per-child request and the adapter's highlight. Server replies arrive through iUserInfoView and
 * the ResponseMode, which reload children or call setData.
 */
package com.up360.student.android.activity.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.MainActivity;
import com.up360.student.android.activity.ui.mine.BindChildPrev;
import com.up360.student.android.activity.ui.mine.BuyUCoin;
import com.up360.student.android.activity.ui.mine.MHelpActivity;
import com.up360.student.android.activity.ui.mine.SearchClass;
import com.up360.student.android.activity.ui.mine2.BindChgPhoneActivity;
import com.up360.student.android.activity.ui.mine2.ChildDetailActivity;
import com.up360.student.android.activity.ui.mine2.SettingActivity;
import com.up360.student.android.activity.ui.newvip.VipCouponActivity;
import com.up360.student.android.activity.ui.newvip.VipMainActivity;
import com.up360.student.android.activity.ui.newvip.membership.IndexActivity;
import com.up360.student.android.activity.view.CircleImageView;
import com.up360.student.android.activity.view.EyeshieldPopup;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.activity.view.UPHorizontalScrollView;
import com.up360.student.android.bean.BeanMine;
import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.NormalBean;
import com.up360.student.android.bean.ParamsBean;
import com.up360.student.android.bean.StudyReportBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.CommonUtils;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

public class MineFragment extends PermissionBaseFragment implements View.OnClickListener {

    /**
     * These request codes let onActivityResult tell which started screen returned; each one
     * triggers a different refresh.
     */
    private final int REQUEST_CODE_BIND_CHILD = 1;
    private final int REQUEST_CODE_JOIN_CLASS = 2;
    private final int REQUEST_CODE_U_COIN = 3;

    @ViewInject(R.id.vip_club)
    private TextView tvVipClub;
    @ViewInject(R.id.bind_phone_number)
    private TextView tvBindPhoneNumber;
    @ViewInject(R.id.setting)
    private ImageView ivSetting;
    @ViewInject(R.id.custom_service)
    private TextView tvCustomService;
    @ViewInject(R.id.phone_number)
    private TextView tvPhoneNumber;
    @ViewInject(R.id.bind_child)
    private TextView tvBindChild;
    @ViewInject(R.id.text_child_num)
    private TextView textChildNum;
    @ViewInject(R.id.text_childname)
    private TextView textChildName;
    @ViewInject(R.id.text_vip)
    private TextView textVip;
    @ViewInject(R.id.children)
    private UPHorizontalScrollView hsvChildren;
    @ViewInject(R.id.rl_child_info)
    private View rlChildInfo;
    @ViewInject(R.id.rl_u_coin)
    private View rlUCoin;
    @ViewInject(R.id.rl_vip_member)
    private View rlVipMember;
    @ViewInject(R.id.rl_discount)
    private View rlDiscount;
    @ViewInject(R.id.text_discount)
    private TextView textDiscount;
    @ViewInject(R.id.img_discount)
    private ImageView imgDiscount;
    @ViewInject(R.id.rl_unbind)
    private View rlUnBind;
    @ViewInject(R.id.ll_eyeshield)
    private View rlShield;
    @ViewInject(R.id.ll_help)
    private View rlHelp;
    @ViewInject(R.id.u_coin)
    private TextView tvUCoin;
    @ViewInject(R.id.up_store)
    private TextView tvStore;

    /**
     * Root view that the eyeshield popup is centred on.
     */
    @ViewInject(R.id.main_fragment)
    private View vMainFragment;

    /**
     * Created in initData before getEyeshieldTips is sent, so onGetEyeshieldTips always has a
     * popup to fill.
     */
    private EyeshieldPopup mEyeshieldPopup;

    /**
     * Latest reply of getMine for currentChild; setData reads only its coupon amount, and it stays
     * null until the first onGetMine.
     */
    private BeanMine mBeanMine;
    /**
     * Filled by initChildren; its indices match the scroller positions, so onItemFocused(position)
     * indexes straight into it, and the adapter draws the same list.
     */
    private ArrayList<UserInfoBean> mChildren = new ArrayList<>();
    private ChildAdapter mAdapter;
    private MyReceiver receiver;
    /**
     * The selected child; null until initChildren finds at least one child.
     */
    private UserInfoBean currentChild;
    private UserInfoPresenterImpl userInfoPresenter;
    /**
     * Screen width in pixels and density drive the strip sizes: with 1080 px and density 3 the
     * scroller is 1080 - 20*3 = 1020 px, and items are 864 px (0.8) with several children or 972
     * px (0.9) with one, 240 px high.
     */
    private int widthScreen = 0;
    private float density;
    private SharedPreferencesUtils mSPU;
    private MainActivity mainActivity;
    private RequestMode mRequestMode;

    /**
     * Presenter callbacks; each reply refreshes only what its request concerns.
     */
    private IUserInfoView iUserInfoView = new IUserInfoView() {

        @Override
        public void onCheckStudentInClass(ClassBean bean) {
            // A null bean or classId 0 means the child has no class, so SearchClass opens for
            // currentChild with hide_skip; its result returns under REQUEST_CODE_JOIN_CLASS.
            // Otherwise the child list is simply reloaded.
            if (bean == null || bean.getClassId() == 0) {
                Intent intent = new Intent(MineFragment.this.context, SearchClass.class);
                intent.putExtra("student", currentChild);
                intent.putExtra("hide_skip", true);
                startActivityForResult(intent, REQUEST_CODE_JOIN_CLASS);
            } else {
                userInfoPresenter.getChildren(true);
            }
        }

        @Override
        public void onGetChildrenSuccess(ArrayList<UserInfoBean> children) {
            // The list passed in is not used: initChildren rereads children from
            // UPUtility.getChildrenInfo, and setData re-applies the coupon text from the current
            // mBeanMine until the new getMine reply arrives.
            initChildren();
            setData();
        }

        @Override
        public void onGetIndexPointUcoin(StudyReportBean studyReportBean) {
            // Shown as points then U-coins, e.g. 120 and 5 give "120积分/5U币".
            tvUCoin.setText(studyReportBean.getPoint() + "积分/" + studyReportBean.getUcoin() + "U币");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be injected before initData, which reads hsvChildren and the text views.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        ViewUtils.inject(this, view);
        loadViewLayout();
        initData();
        setListener();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity or this cast throws; the reference is only used to pass
        // the mall ads.
        this.mainActivity = (MainActivity) activity;
    }

    @Override
    protected void initData() {
        mSPU = new SharedPreferencesUtils(context);
        userInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        widthScreen = wm.getDefaultDisplay().getWidth();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;

        mAdapter = new ChildAdapter(context);
        // Starts at the single-child ratio 0.9; initChildren switches to 0.8 when there are
        // several children.
        hsvChildren.setScrollLayoutParams(0.9f, widthScreen, (int) (widthScreen - 20 * density));
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.up360.student.intent.action.children_info_changed");
        filter.addAction("com.up360.student.intent.action.userinfo_changed");
        // The receiver stays registered until onDestroy.
        context.registerReceiver(receiver, filter);
        mRequestMode = new RequestMode(context, new ResponseMode() {
            @Override
            public void onGetMine(BeanMine bean) {
                super.onGetMine(bean);
                mBeanMine = bean;
                setData();
            }

            @Override
            public void onUnbindChild(boolean result) {
                // A successful unbind reloads the children, whose callback rebuilds the strip and
                // selects the first child again.
                if (result) {
                    ToastUtil.show(context, "解除绑定成功");
                    userInfoPresenter.getChildren(true);
                } else {
                    ToastUtil.show(context, "解除绑定失败，请重试");
                }
            }

            @Override
            public void onGetEyeshieldTips(ArrayList<NormalBean> result) {
                // A null or empty tip list leaves the popup unchanged.
                if (result != null && result.size() > 0) {
                    mEyeshieldPopup.setData(result, true);
                }
            }

        });
        // Must follow the creation of mAdapter and mRequestMode, because initChildren uses both.
        initMyInfo();
        initChildren();
        mEyeshieldPopup = new EyeshieldPopup(context);
        mRequestMode.getEyeshieldTips();
    }

    private void setData() {
        // The coupon line shows only for a non-empty amount other than the string "0": "12.5"
        // gives "合计12.5元" with the icon, while "0", an empty value or no reply yet hides the icon
        // and clears the text.
        if (mBeanMine != null && !TextUtils.isEmpty(mBeanMine.getCouponAmount()) && !mBeanMine.getCouponAmount().equals("0")) {
            imgDiscount.setVisibility(View.VISIBLE);
            textDiscount.setText("合计" + mBeanMine.getCouponAmount() + "元");
        } else {
            imgDiscount.setVisibility(View.GONE);
            textDiscount.setText("");
        }
    }

    /**
     * The dialog names and unbinds currentChild, whichever path opened it, including the same-name
     * notice in a child row.
     */
    private void showUnbindChildDialog() {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_dialog_minefragment_unbindchild, null);
        ((TextView) contentView.findViewById(R.id.title)).setText("是否与" + currentChild.getRealName() + "解除绑定？");
        builder.setContentView(contentView);
        // Confirm sits in the negative slot and cancel in the positive slot; only confirm sends
        // the unbind request, whose result arrives in onUnbindChild.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                mRequestMode.requestUnBindChild(currentChild.getRelation(), currentChild.getUserId());
            }
        },1);
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        },2);
        PromptDialog dialog = builder.create();
        builder.setMessageColor("#FFFC6156");
        dialog.show();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return super.handleMessage(msg);
    }

    @Override
    public void onClick(View arg0) {
        // Dispatches on the id of the clicked view; ids without a case do nothing.
        switch (arg0.getId()) {
            case R.id.bind_child:
                Intent intent = new Intent(context, BindChildPrev.class);
                startActivityForResult(intent, REQUEST_CODE_BIND_CHILD);
                break;
            case R.id.bind_phone_number:
                BindChgPhoneActivity.start(getActivity(),1,-1);
                break;
            case R.id.setting:
                SettingActivity.start(context);
                break;
            case R.id.custom_service:
                Intent mIntent = new Intent(context, MHelpActivity.class);
                context.startActivity(mIntent);
                break;
            case R.id.ll_eyeshield:
                mEyeshieldPopup.showAtLocation(vMainFragment, Gravity.CENTER, 0, 0);
                break;
            case R.id.ll_help:
                startActivity(new Intent(context,MHelpActivity.class));
                break;
            case R.id.rl_child_info:
                ChildDetailActivity.start(context, currentChild.getUserId());
                break;
            // The child list is reread, and BuyUCoin opens only when at least one child exists,
            // receiving the full list and the selected child; a successful purchase refreshes the
            // balance in onActivityResult.
            case R.id.rl_u_coin:
                // 购买U币
                Bundle bundle = new Bundle();
                ArrayList<UserInfoBean> children = UPUtility.getChildrenInfo(context);
                if (children.size() > 0) {
                    bundle.putSerializable("children", children);
                    bundle.putSerializable("child", currentChild);

                    Intent buyUCoinIntent = new Intent(context, BuyUCoin.class);
                    buyUCoinIntent.putExtras(bundle);
                    startActivityForResult(buyUCoinIntent, REQUEST_CODE_U_COIN);
                }
                break;
            // The VIP screen gets the whole child list plus the selected child's id.
            case R.id.rl_vip_member:
                VipMainActivity.start(getActivity(), mChildren, currentChild.getUserId());
                break;
            case R.id.rl_discount:
                VipCouponActivity.start(context, currentChild.getUserId(), 1, -1);
                break;
            case R.id.rl_unbind:
                showUnbindChildDialog();
                break;
            // The student id comes from the stored "homepage_current_student_user_id" preference,
            // not from currentChild, so it can differ from the child selected here.
            case R.id.vip_club:
                long studentId = mSPU.getLongValues("homepage_current_student_user_id");
                IndexActivity.start(getActivity(),studentId,false,-1);
                break;
            // Mall ads are attached only while the host activity reference is set.
            case R.id.up_store:
                ParamsBean params = new ParamsBean();
                if (mainActivity != null) {
                    params.setAds(mainActivity.mMallAds);
                }
                UPUtility.openModule(getActivity(), "youpin_mall", mSPU.getLongValues("homepage_current_student_user_id"), params, "", null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Joining a class or binding a child reloads the children when the screen returns
        // RESULT_OK. A U-coin purchase reloads the points for the selected child. Other results
        // are ignored.
        if (requestCode == REQUEST_CODE_JOIN_CLASS) {
            if (resultCode == Activity.RESULT_OK) {
                userInfoPresenter.getChildren(false);
            }
        } else if (requestCode == REQUEST_CODE_BIND_CHILD) {
            if (resultCode == Activity.RESULT_OK) {
                userInfoPresenter.getChildren(false);
            }
        } else if (requestCode == REQUEST_CODE_U_COIN) {
            if (resultCode == Activity.RESULT_OK) {
                //获取U币信息
                userInfoPresenter.getIndexPointUcoin(currentChild.getUserId());
            }
        }
    }

    @Override
    protected void setListener() {
        // Work happens only when the focused child is a different object than currentChild, so
        // refocusing the same card sends no new requests. Otherwise the name, the mine data, the
        // highlight (via notifyDataSetChanged), the scroller position, the VIP hint and the points
        // all follow the new child.
        hsvChildren.setCallback(new UPHorizontalScrollView.Callback() {
            @Override
            public void onItemFocused(int position) {
                if (currentChild != mChildren.get(position)) {
                    currentChild = mChildren.get(position);
                    textChildName.setText(currentChild.getRealName());
                    mRequestMode.getMine(currentChild.getUserId());
                    mAdapter.notifyDataSetChanged();
                    hsvChildren.initData(mAdapter, position, 0, 20);
                    // vipType "0" means no VIP, so the upgrade prompt shows.
                    if (currentChild.getVipType().equals("0")) {
                        textVip.setText("开通享特权");
                    } else {
                        textVip.setText("");
                    }
                    userInfoPresenter.getIndexPointUcoin(currentChild.getUserId());
                }
            }
        });
        tvBindPhoneNumber.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        tvCustomService.setOnClickListener(this);
        tvStore.setOnClickListener(this);
        tvBindChild.setOnClickListener(this);
        rlChildInfo.setOnClickListener(this);
        rlUCoin.setOnClickListener(this);
        rlVipMember.setOnClickListener(this);
        rlDiscount.setOnClickListener(this);
        rlUnBind.setOnClickListener(this);
        tvVipClub.setOnClickListener(this);
        rlShield.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Nulling the receiver keeps a second onDestroy from unregistering it twice.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        if (mEyeshieldPopup != null) {
            mEyeshieldPopup.destroy();
        }
        super.onDestroy();
    }

    /**
     * children_info_changed reloads the strip and selects the first child again; userinfo_changed
     * only re-checks the phone binding.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("mine_log", "MineFragment action = " + action);
            if ("com.up360.student.intent.action.children_info_changed".equals(action)) {
                initChildren();
            } else if ("com.up360.student.intent.action.userinfo_changed".equals(action)) {
                initMyInfo();
            }
        }
    }

    /**
     * Shows the bind-phone entry only when the stored user info has no mobileAsAccount; with
     * nothing stored, the visibility is left as it was.
     */
    private void initMyInfo() {
        if (!TextUtils.isEmpty(mSPU.getStringValues("userInfo"))) {
            if (TextUtils.isEmpty(JSON.parseObject(mSPU.getStringValues("userInfo"), UserInfoBean.class).getMobileAsAccount())) {
                tvBindPhoneNumber.setVisibility(View.VISIBLE);
            } else {
                tvBindPhoneNumber.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null or empty child list keeps the previous list and selection. Otherwise the list is
     * replaced, the first child is selected, and its mine data and points are requested. Two or
     * more children use the 0.8 ratio and a counted title, e.g. "我的孩子(3)"; one child uses 0.9 and
     * the plain title.
     */
    private void initChildren() {
        ArrayList<UserInfoBean> children = UPUtility.getChildrenInfo(context);
        if (children != null && children.size() > 0) {
            mChildren.clear();
            mChildren.addAll(children);
            // The adapter is refilled before the scroller is initialised with it, so the scroller
            // builds from the new list.
            mAdapter.clearTo(mChildren);
            currentChild = mChildren.get(0);
            mRequestMode.getMine(currentChild.getUserId());
            textChildName.setText(currentChild.getRealName());
            hsvChildren.initData(mAdapter, 0, 0, 20);

            userInfoPresenter.getIndexPointUcoin(currentChild.getUserId());

            if (children.size() > 1) {
                hsvChildren.setScrollLayoutParams(0.8f, widthScreen, (int) (widthScreen - 20 * density));
            } else {
                hsvChildren.setScrollLayoutParams(0.9f, widthScreen, (int) (widthScreen - 20 * density));
            }

            if (mChildren.size() > 1) {
                textChildNum.setText("我的孩子(" + mChildren.size() + ")");
            } else {
                textChildNum.setText("我的孩子");
            }

            if ("0".equals(currentChild.getVipType())) {
                textVip.setText("开通享特权");
            } else {
                textVip.setText("");
            }
            tvPhoneNumber.setText(currentChild.getRealName() + CommonUtils.getRelationshipNameShow(currentChild.getRelation()));
        }
        // Only logs the personalised-content preference, which defaults to true when unset.
        if (mSPU.getBooleanValues("notice_custom_recommend_key",true)){
            LogUtils.e("打开了个性化内容");
        }else {
            LogUtils.e("关闭了个性化内容");
        }
    }


    /**
     * Builds one card per child for the horizontal scroller, reading the enclosing fragment's
     * mChildren, currentChild and screen metrics.
     */
    class ChildAdapter extends AdapterBase<UserInfoBean> {

        public ChildAdapter(Context context) {
            super(context);
            // The default head image covers both loading and failed avatar downloads.
            bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Width is set only when a view is inflated, using the item count at that moment; a
            // recycled view keeps its earlier width.
            if (convertView == null) {
                view = inflater.inflate(R.layout.fragment_mine_child_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.className = (TextView) view.findViewById(R.id.class_name);
                holder.head = (CircleImageView) view.findViewById(R.id.head);
                holder.headBg = (ImageView) view.findViewById(R.id.head_bg);
                holder.vipTag = (ImageView) view.findViewById(R.id.vip_tag);
                holder.imgVipBg = (ImageView) view.findViewById(R.id.img_vip_bg);
                holder.itemBg = (ImageView) view.findViewById(R.id.item_bg);
                holder.ll_name = (LinearLayout) view.findViewById(R.id.ll_name);
                if (getCount() > 1) {
                    view.setLayoutParams(new RelativeLayout.LayoutParams((int) (widthScreen * 0.8f), (int) (80 * density)));
                } else {
                    view.setLayoutParams(new RelativeLayout.LayoutParams((int) (widthScreen * 0.9f), (int) (80 * density)));
                }
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final UserInfoBean info = (UserInfoBean) getItem(position);
            holder.name.setText(info.getRealName());
            // The first class name is shown when the child has classes. Otherwise a green "加入班级"
            // prompt is shown, whose click checks class membership for currentChild.
            if (info.getClasses() != null && info.getClasses().size() > 0) {
                holder.className.setText(((ClassBean) info.getClasses().get(0)).getClassName());
                holder.className.setTextColor(MineFragment.this.getResources().getColor(R.color.text_gray_6));
            } else {
                holder.className.setText("加入班级");
                holder.className.setTextColor(0xFF47CF5B);
                holder.className.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userInfoPresenter.checkStudentInClass(currentChild.getUserId());
                    }
                });
            }
            // A row of a non-VIP child without a class, whose real name matches another child's,
            // turns into a red warning that opens the unbind dialog. For example, with two
            // children named A, one in a class and one not, only the classless one warns; the loop
            // stops at the first match.
            for (int i = 0; i < mChildren.size(); i++) {
                if (position != i) {
                    if (info.getRealName().equals(mChildren.get(i).getRealName()) && info.getVipType().equals("0") && holder.className.getText().equals("加入班级")) {
                        holder.className.setText("已有同名孩子，建议解绑");
                        holder.className.setTextColor(Color.parseColor("#FC6156"));
                        holder.className.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showUnbindChildDialog();
                            }
                        });
                        break;
                    }
                }
            }
            // vipType "0" gets the plain tag and hidden VIP backgrounds; any other value gets the
            // lit tag and visible backgrounds.
            if (info.getVipType().equals("0")) {
                holder.vipTag.setImageResource(R.drawable.mine_fragment_vip_normal);
                holder.headBg.setVisibility(View.INVISIBLE);
                holder.imgVipBg.setVisibility(View.GONE);
            } else {
                holder.headBg.setVisibility(View.VISIBLE);
                holder.imgVipBg.setVisibility(View.VISIBLE);
                holder.vipTag.setImageResource(R.drawable.mine_fragment_vip_light);
            }

            // The highlight compares user ids with currentChild, which is why a selection change
            // calls notifyDataSetChanged to repaint the cards.
            if (currentChild.getUserId() == info.getUserId()) {
                holder.itemBg.setImageResource(R.drawable.round_corner_solid_fffcb925_radius_6);
            } else {
                holder.itemBg.setImageResource(R.drawable.round_corner_stroke_dddddd_radius_4);
            }
            bitmapUtils.display(holder.head, info.getAvatar());
            return view;
        }

        /**
         * Caches the card's child views so that recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView name;
            CircleImageView head;
            ImageView headBg;
            TextView className;
            ImageView vipTag;
            ImageView imgVipBg;
            ImageView itemBg;
            LinearLayout ll_name;
        }


    }

}
