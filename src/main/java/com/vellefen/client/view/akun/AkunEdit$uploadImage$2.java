package com.vellefen.client.view.akun;

import com.google.firebase.storage.UploadTask;

import unnamed.FunctionBase;
import unnamed.LoginFlowTarget;
import unnamed.VoidResult;

final class AkunEdit$uploadImage$2 extends FunctionBase implements LoginFlowTarget {
    /**
     * Upload progress is ignored. A single shared instance is enough because it holds no state.
     */
    public static final AkunEdit$uploadImage$2 INSTANCE = new AkunEdit$uploadImage$2();

    public AkunEdit$uploadImage$2() {
        super(1);
    }

    public final void invoke(UploadTask.TaskSnapshot it) {
    }

    @Override
    public Object invoke(Object p1) {
        this.invoke((UploadTask.TaskSnapshot)p1);
        return VoidResult.INSTANCE;
    }

}
