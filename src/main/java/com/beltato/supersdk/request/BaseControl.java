/*
 * Base for request controllers: keeps the given context and offers a shared response check that
 * treats a missing result, a missing code, or code 201 or 202 as failure, showing the message and
 * logging the account out.
 */
package com.beltato.supersdk.request;

import android.content.Context;

import com.beltato.supersdk.components.AccountManager;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.ToastUtil;

public abstract class BaseControl {
	
	protected Context mContext;

	public BaseControl(Context context) {
		this.mContext = context;
	}
	
	public final boolean isResponseOk(ResultWrapper result) {
		boolean isOk = true;
		if (result == null || result.getCode() == null) {
			isOk = false;
		}
		else {
			int code = result.getCode().intValue();
			if (code == 201 || code == 202) {
				isOk = false;
			}
		}
		
		if (!isOk) {
			if (result != null) {
				ToastUtil.showToast(result.getMsg(), this.mContext);
			}
			AccountManager.getInstance().logoutAccount();
		}
		
		return isOk;
	}

}
