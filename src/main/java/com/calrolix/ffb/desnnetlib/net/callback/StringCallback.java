package com.calrolix.ffb.desnnetlib.net.callback;

import com.calrolix.ffb.desnnetlib.net.RequestResult;

/**
 * 原始应答回调的名字之一（见 {@link RequestResult.Callback}）。
 */
public interface StringCallback extends RequestResult.Callback {
}
