package unnamed;

import android.content.Context;
import android.text.Editable;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.database.collection.ImmutableSortedMap;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.auth.FirebaseAppCheckTokenProvider;
import com.google.firebase.firestore.core.CompositeFilter;
import com.google.firebase.firestore.core.FieldFilter;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.core.Transaction;
import com.google.firebase.firestore.util.Function;
import com.google.firebase.firestore.util.Listener;
import com.google.firebase.firestore.util.Util;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import java.util.List;

import okhttp3.Authenticator;
import okhttp3.Dns;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * One class implements several unrelated callback interfaces, so one instance can be passed
 * wherever any of them is expected. Only then() and extract() read mode; every other callback
 * behaves the same in every mode.
 */
public final class MultiFunction implements TextInputLayout.LengthCounter, LibraryVersionComponent.VersionExtractor, ImmutableSortedMap.Builder.KeyTranslator, Continuation, Function, Listener, Authenticator, Dns{
    /**
     * Shared instances for modes 0 to 13. The choice of instance matters only for then() and
     * extract().
     */
    public static final MultiFunction MODE_0 = new MultiFunction(0);
    public static final MultiFunction MODE_1 = new MultiFunction(1);
    public static final MultiFunction MODE_2 = new MultiFunction(2);
    public static final MultiFunction MODE_3 = new MultiFunction(3);
    public static final MultiFunction MODE_4 = new MultiFunction(4);
    public static final MultiFunction MODE_5 = new MultiFunction(5);
    public static final MultiFunction MODE_6 = new MultiFunction(6);
    public static final MultiFunction MODE_7 = new MultiFunction(7);
    public static final MultiFunction MODE_8 = new MultiFunction(8);
    public static final MultiFunction MODE_9 = new MultiFunction(9);
    public static final MultiFunction MODE_10 = new MultiFunction(10);
    public static final MultiFunction MODE_11 = new MultiFunction(11);
    public static final MultiFunction MODE_12 = new MultiFunction(12);
    public static final MultiFunction MODE_13 = new MultiFunction(13);

    // Selects which delegate the multi-purpose callbacks forward to.
    public final int mode;

    /**
     * Any int is accepted. A value that no switch names takes that switch's default branch.
     */
    public MultiFunction(int mode) {
        this.mode = mode;
    }
    //Multi Authenticator.authenticate(Route, Response)
    @Override
    public final Request authenticate(Route route, Response response) {
        return AuthChallengeHandler.authenticate(route, response);
    }
    //Multi Continuation.then(Task)
    @Override
    public final Object then(Task task) throws FirebaseFirestoreException {
        // Only modes 6, 8 and 10 have their own target. Every other mode, including out-of-range
        // ones, goes to Util.e.
        switch (this.mode) {
            case 6:
                return FirebaseAppCheckTokenProvider.a(task);
            case 8:
                return FirestoreClient.a(task);
            case 10:
                return Transaction.a(task);
            default:
                return Util.e(task);
        }
    }
    //Multi Dns.lookup(String)
    @Override
    public final List lookup(String s) {
        return HostResolver.lookup(s);
    }
    //Multi Function.apply(Object)
    @Override
    public final Object apply(Object o) {
        // The cast throws ClassCastException for anything but a FieldFilter; null passes the cast.
        return CompositeFilter.a((FieldFilter) o);
    }
    //Multi KeyTranslator.translate(Object)
    @Override
    public final Object translate(Object o) {
        return ImmutableSortedMap.Builder.a(o);
    }
    //Multi Listener.onValue(Object)
    @Override
    public final void onValue(Object o) {
        // A non-String value throws ClassCastException here.
        FirestoreClient.n((String) o);
    }
    @Override
    public final int countLength(Editable editable) {
        return TextInputLayout.a(editable);
    }
    @Override
    public final String extract(Object o) {
        // Modes 1 to 3 each have their own extractor. All others, 0 included, fall to
        // FirebaseCommonRegistrar.a, and a non-Context argument fails the cast.
        switch (this.mode) {
            case 1: return FirebaseCommonRegistrar.b((Context) o);
            case 2: return FirebaseCommonRegistrar.c((Context) o);
            case 3: return FirebaseCommonRegistrar.d((Context) o);
            default: return FirebaseCommonRegistrar.a((Context) o);
        }
    }
}
