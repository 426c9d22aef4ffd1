/*
 * Wallet screen that takes all its behaviour from BaseMyWalletAct unchanged.
 */
package com.calrolix.cheyihui.view.act;

import com.calrolix.ffb.shoppingmall.view.act.BaseMyWalletAct;

public class MyWalletAct extends BaseMyWalletAct {
}
