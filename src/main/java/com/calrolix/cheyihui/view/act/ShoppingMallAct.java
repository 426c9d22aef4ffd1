/*
 * Shopping mall screen that adds nothing to its base fragment activity.
 */
package com.calrolix.cheyihui.view.act;

import com.calrolix.ffb.shoppingmall.view.act.BaseShoppingMallFragAct;

public class ShoppingMallAct extends BaseShoppingMallFragAct{
}
