/*
 * Lets the user create an address or change or delete an existing one, and reports the outcome to
 * the caller as the activity result. showAddressEditActivity starts it with an "add" flag. In add
 * mode the form starts empty and save builds a new AddressBean from the fields. In edit mode the
 * passed bean is shown and then changed in place by the field and checkbox listeners, which also
 * set addressChange. Save, delete and checkbox clicks meet in onClick, and save and delete post to
 * the server and finish with RESULT_OK on the launching intent once the call succeeds.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.AddressBean;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CheckUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.EditInfoCellView;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class AddressEditActivity extends BaseActivity implements View.OnClickListener,EditInfoCellView.OnEditChangeListener{

    public static final int CODE_EDIT_ADDRESS=112;
    public static final String ADDRESS="address";

    /**
     * The caller receives the result under CODE_EDIT_ADDRESS; position is not read here but comes
     * back in the result intent, since every success path reuses getIntent().
     */
    public static void showAddressEditActivity(final Activity activity, final boolean add, AddressBean address, final int position){

        final Intent intent=new Intent(activity,AddressEditActivity.class);
        intent.putExtra(ADDRESS,address);
        intent.putExtra("add",add);
        intent.putExtra("position",position);
        activity.startActivityForResult(intent, CODE_EDIT_ADDRESS);
    }

    @Override
    @Nullable
    protected int contentView() {
        return R.layout.activity_addressedit;
    }

    @Bind(R.id.addressedit_eicv_address)
    EditInfoCellView addresseditEicvAddress;
    @Bind(R.id.addressedit_eicv_name)
    EditInfoCellView addresseditEicvName;
    @Bind(R.id.addressedit_eicv_phone)
    EditInfoCellView addresseditEicvPhone;
    @Bind(R.id.addressedit_eicv_code)
    EditInfoCellView addresseditEicvCode;
    @Bind(R.id.addressedit_txt_delete)
    TextView addresseditTxtDelete;
    @Bind(R.id.addressedit_chk_default)
    CheckedTextView addresseditChkDefault;

    /**
     * Read once in onCreate; a missing "add" extra counts as false, meaning edit mode, which then
     * expects an AddressBean under ADDRESS.
     */
    private boolean mIsAdd;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields must be bound before the mode branch touches the button and the delete text.
        ButterKnife.bind(this);
        showBack();
        mIsAdd=getIntent().getBooleanExtra("add",false);
        // Add mode hides delete and leaves address null; edit mode fills the form from the bean
        // and keeps that same instance for later changes.
        if(mIsAdd){
         addresseditBtnAddaddress.setText(R.string.save);
            addresseditTxtDelete.setVisibility(View.GONE);
            setTitle(R.string.addaddress);
        }else{
            address=getIntent().getParcelableExtra(ADDRESS);
            setUpAddress(address);
            addresseditBtnAddaddress.setText(R.string.addaddress);
            addresseditTxtDelete.setVisibility(View.VISIBLE);
            setTitle(R.string.editaddress);
        }
    }
    /**
     * Non-null only in edit mode; the listeners write each edit straight into this object, and
     * save sends it as it is.
     */
    private  AddressBean address;
    private void setUpAddress(final AddressBean address) {
        addresseditEicvAddress.setShowView(address.address,"详细资料");
        addresseditEicvCode.setShowView(address.zipCode,"邮政编码");
        addresseditEicvName.setShowView(address.receiverName, "收件人姓名");
        addresseditEicvPhone.setShowView(address.phoneNo,"手机号码");
        // The phone keyboard is set only here, so the phone field gets it only in edit mode.
        addresseditEicvPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        addresseditChkDefault.setChecked(address.isDefault);
        // Change listeners are registered only here, so onChange fires only in edit mode, where
        // address is non-null.
        addresseditEicvAddress.addOnChangeListener(this);
        addresseditEicvCode.addOnChangeListener(this);
        addresseditEicvName.addOnChangeListener(this);
        addresseditEicvPhone.addOnChangeListener(this);
        // This listener replaces the one ButterKnife set up, so in edit mode a checkbox click goes
        // here and not through onClick; it toggles the check, which a CheckedTextView does not.
        addresseditChkDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressChange=true;
                addresseditChkDefault.toggle();
                address.isDefault=addresseditChkDefault.isChecked();
            }
        });
    }

    @Override
    public void onChange(EditInfoCellView v, CharSequence change) {
        if(v == addresseditEicvAddress){
            address.address=change.toString();
            addressChange=true;
        }else if(v == addresseditEicvCode){
            address.zipCode=change.toString();
            addressChange=true;
        }else if(v == addresseditEicvName){
            address.receiverName=change.toString();
            addressChange=true;
        }else if(v==addresseditEicvPhone){
            address.phoneNo=change.toString();
            addressChange=true;
        }
    }
    /**
     * Builds a fresh bean with no id from the current field contents and the checkbox state; only
     * the add path uses it.
     */
    private AddressBean createAddress(){
        final AddressBean mAddressBean=new AddressBean();
        mAddressBean.address=addresseditEicvAddress.getContent();
        mAddressBean.phoneNo=addresseditEicvPhone.getContent();
        mAddressBean.zipCode=addresseditEicvCode.getContent();
        mAddressBean.receiverName=addresseditEicvName.getContent();
        mAddressBean.isDefault=addresseditChkDefault.isChecked();
        return mAddressBean;
    }

    @Bind(R.id.address_frm_bottombar)
    FrameLayout addressFrmBottombar;
    @Bind(R.id.addressedit_btn_addaddress)
    Button addresseditBtnAddaddress;
    @Override
    @OnClick({R.id.addressedit_txt_delete,R.id.addressedit_btn_addaddress,R.id.addressedit_chk_default})
    public  void onClick(View v) {

        switch (v.getId()){
            case R.id.addressedit_txt_delete:
                // address is null in add mode, where the delete text is also hidden, so a delete
                // request is sent only for an existing address, identified by its id alone.
                if(address!=null){
                    final HashMap<String,Object> map=new HashMap<String, Object>();
                    map.put("id",address.id);
                    showProgressDialog(R.string.delete_loading);
                    FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("DeleteUserAddress",map,TAG){}).compose(this.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<Object>() {
                        @Override
                        public void onResponseFailed(Response<Object> response) {
                            notifyCustomStatus(response);
                            cancelProgessDialog();
                        }

                        @Override
                        public void onResponseSuccess(Object address) {
                            cancelProgessDialog();
                            showToast(getString(R.string.delete_sucess));
                            final Intent intent=getIntent();
                            intent.putExtra("delete",true);
                            // The list tells a delete from an edit by "delete" set to true.
                            setResult(Activity.RESULT_OK,intent);
                            finish();
                        }
                    });
                }
                break;
            case R.id.addressedit_btn_addaddress:
                save();
                break;
            // Reached only in add mode, since edit mode replaces the checkbox listener; the
            // checkbox does not toggle itself, so the state is flipped here and later read by
            // createAddress.
            case R.id.addressedit_chk_default:
                boolean newChecked=!addresseditChkDefault.isChecked();
                if(address!=null){
                    address.isDefault=newChecked;
                }
                addresseditChkDefault.setChecked(newChecked);

                addressChange=true;
                break;
        }
    }
    /**
     * Set by any field edit or checkbox click and cleared after a successful modify; save skips
     * the request while it is false.
     */
    private boolean addressChange;


    private void save(){
        if(mIsAdd){
            // The four checks run in the order address, postcode, name, phone, and && stops at the
            // first one that fails, so the request is built only when all four pass.
            if(CheckUtil.checkNull(addresseditEicvAddress.getEdtContent(),"请输入地址")&&CheckUtil.checkNull(addresseditEicvCode.getEdtContent(),"请填写邮政编码")&&CheckUtil.checkNull(addresseditEicvName.getEdtContent(),"请填写收件人姓名")&&CheckUtil.checkNull(addresseditEicvPhone.getEdtContent(),"请填写收件人号码")){
                final AddressBean mAddressBean=createAddress();
                showProgressDialog(R.string.address_add_loading);
                FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("SaveUserAddress",mAddressBean,TAG){}).compose(this.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void onResponseFailed(Response<Object> response) {
                        cancelProgessDialog();
                        notifyCustomStatus(response);
                    }

                    @Override
                    public void onResponseSuccess(Object address) {
                        cancelProgessDialog();
                        showToast(getString(R.string.address_add_sucess));
                        final Intent intent=getIntent();
                        // The new bean goes back under "address", the same key as ADDRESS, so the
                        // caller reads added and edited addresses the same way.
                        intent.putExtra("address",mAddressBean);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                });
            }
        }else{
            // With no edits, nothing is sent and only a toast is shown.
            if(!addressChange){
              showToast(getString(R.string.address_nochange));
            }else{
                showProgressDialog(R.string.save_loading);
                FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("ModUserAddress",address,TAG){}).compose(this.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void onResponseFailed(Response<Object> response) {
                        cancelProgessDialog();
                        notifyCustomStatus(response);
                    }

                    @Override
                    public void onResponseSuccess(Object address) {
                        cancelProgessDialog();
                        addressChange=false;
                        showToast(getString(R.string.changeaddress_sucess));
                        final Intent intent=getIntent();
                        // The callback parameter named address shadows the field, so the outer
                        // instance is named explicitly; it is the edited bean, returned under
                        // ADDRESS.
                        intent.putExtra(ADDRESS,AddressEditActivity.this.address);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                });
            }
        }


    }

}
