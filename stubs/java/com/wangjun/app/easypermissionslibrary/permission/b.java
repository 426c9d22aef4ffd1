// Replacement for the easypermissions library's result callback (obfuscated name "b"):
// a(...) gets the granted permissions, b(...) the refused ones.
package com.wangjun.app.easypermissionslibrary.permission;

import java.util.ArrayList;

public interface b {

    void a(ArrayList<PermissionEnum> granted);

    void b(ArrayList<PermissionEnum> refused);
}
