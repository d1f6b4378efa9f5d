/*
 * Runs one of several unrelated jobs behind a single Callable, picked by the taskKind fixed at
 * construction. The input and extra fields carry that job's arguments and are cast to the types
 * the chosen branch expects, so a caller must pair each kind with matching argument types or
 * call() fails with a ClassCastException. Several branches block on futures, so call() is meant to
 * run off any thread that must stay responsive, for example through an Executor such as
 * HandlerExecutor.
 */
package app.dispatch;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import app.ads.AdapterCallbacks;

import com.google.android.gms.ads.internal.client.zzbe;
import com.google.android.gms.internal.ads.Do;
import com.google.android.gms.internal.ads.Ea;
import com.google.android.gms.internal.ads.JJ;
import com.google.android.gms.internal.ads.KK;
import com.google.android.gms.internal.ads.Kj;
import com.google.android.gms.internal.ads.Mv;
import com.google.android.gms.internal.ads.N5;
import com.google.android.gms.internal.ads.dw;
import com.google.android.gms.internal.ads.e6;
import com.google.android.gms.internal.ads.f6;
import com.google.android.gms.internal.ads.gB;
import com.google.android.gms.internal.ads.hB;
import com.google.android.gms.internal.ads.lK;
import com.google.android.gms.internal.ads.s5;
import com.google.android.gms.internal.ads.xE;
import com.google.android.gms.internal.ads.y6;
import com.google.android.gms.internal.ads.zzbvk;
import com.google.android.gms.internal.measurement.L3_2;
import com.google.android.gms.internal.measurement.b5_2;
import com.google.android.gms.measurement.internal.zzap;
import com.google.android.gms.measurement.internal.zzp;

import signing.SignatureChecker;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MultiTaskCallable implements Callable {
    /**
     * Selects the branch of call(); being final, an instance always runs the same job.
     */
    public final int taskKind;
    /**
     * First argument of the selected job; its expected type depends on taskKind, for example a
     * RemoteConfigSource for kind 0 or an ArrayList of futures for kind 4.
     */
    public Object input;
    /**
     * Second argument; kind 2 casts it to a Context and kind 4 to a Bundle.
     */
    public Object extra;

    /**
     * Defaults to kind 0 with input and extra left null; both fields are public and non-final, so
     * they can be assigned afterwards.
     */
    public MultiTaskCallable() {
        this.taskKind = 0;
    }

    @Override
    public final Object call() throws InterruptedException, ExecutionException, TimeoutException {
        switch (this.taskKind) {
            case 0: {
                RemoteConfigSource source = (RemoteConfigSource) this.input;
                String key = (String) this.extra;
                AdapterCallbacks callbacks = new AdapterCallbacks(source, 1, key);
                com.google.android.gms.internal.measurement.l_2 remoteConfig = new L3_2("internal.remoteConfig");
                // Registers getValue in the config object's map, so a getValue lookup goes to the
                // callbacks built from the source and key.
                remoteConfig.y.put("getValue", new b5_2(callbacks));
                return remoteConfig;
            }
            case 1: {
                UploadContext uploadContext = (UploadContext) this.extra;
                // The service's prepare() runs before the bundle is read, and the bundle is looked
                // up by the zza value of the zzp input.
                uploadContext.service.prepare();
                Bundle bundle = uploadContext.service.getBundle(((zzp) this.input).zza);
                return new zzap(bundle);
            }
            case 2: {
                f6 adTask = (f6) this.input;
                s5 settings = adTask.c;
                y6 holder = adTask.b;
                String str;
                // "E" serves as the no-value sentinel throughout this branch; it is chosen at once
                // when there is no holder or when settings.G() is true.
                if (holder == null || settings.G()) {
                    str = "E";
                } else {
                    lK pending = holder.a;
                    // Below API 31 the pending result is read even if unfinished, waiting up to
                    // settings.D() milliseconds; from API 31 on it is read only once done, so
                    // get() returns without waiting.
                    if (pending != null && (Build.VERSION.SDK_INT < 31 || pending.isDone())) {
                        try {
                            N5 info = (N5) pending.get(settings.D(), TimeUnit.MILLISECONDS);
                            // A result counts only when n0() is true; otherwise, or when the wait
                            // is interrupted, fails or times out, the sentinel stays.
                            if (info != null && info.n0()) {
                                str = info.B0();
                            } else {
                                str = "E";
                            }
                        } catch (InterruptedException | ExecutionException | TimeoutException e) {
                            str = "E";
                        }
                    } else {
                        str = "E";
                    }
                }
                Context context = (Context) this.extra;
                if (str.equals("E")) {
                    // With no value so far, API 31 and above take the signature-check path, whose
                    // outcome arrives as a future.
                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk >= 31) {
                        Future future;
                        if (sdk < 31) {
                            future = KK.t("");
                        } else {
                            try {
                                String packageName = context.getPackageName();
                                CertificateFactory instance = CertificateFactory.getInstance("X.509");
                                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(JJ.a.g().e("308204433082032ba003020102020900c2e08746644a308d300d06092a864886f70d01010405003074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f6964301e170d3038303832313233313333345a170d3336303130373233313333345a3074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f696430820120300d06092a864886f70d01010105000382010d00308201080282010100ab562e00d83ba208ae0a966f124e29da11f2ab56d08f58e2cca91303e9b754d372f640a71b1dcb130967624e4656a7776a92193db2e5bfb724a91e77188b0e6a47a43b33d9609b77183145ccdf7b2e586674c9e1565b1f4c6a5955bff251a63dabf9c55c27222252e875e4f8154a645f897168c0b1bfc612eabf785769bb34aa7984dc7e2ea2764cae8307d8c17154d7ee5f64a51a44a602c249054157dc02cd5f5c0e55fbef8519fbe327f0b1511692c5a06f19d18385f5c4dbc2d6b93f68cc2979c70e18ab93866b3bd5db8999552a0e3b4c99df58fb918bedc182ba35e003c1b4b10dd244a8ee24fffd333872ab5221985edab0fc0d0b145b6aa192858e79020103a381d93081d6301d0603551d0e04160414c77d8cc2211756259a7fd382df6be398e4d786a53081a60603551d2304819e30819b8014c77d8cc2211756259a7fd382df6be398e4d786a5a178a4763074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f6964820900c2e08746644a308d300c0603551d13040530030101ff300d06092a864886f70d010104050003820101006dd252ceef85302c360aaace939bcff2cca904bb5d7a1661f8ae46b2994204d0ff4a68c7ed1a531ec4595a623ce60763b167297a7ae35712c407f208f0cb109429124d7b106219c084ca3eb3f9ad5fb871ef92269a8be28bf16d44c8d9a08e6cb2f005bb3fe2cb96447e868e731076ad45b33f6009ea19c161e62641aa99271dfd5228c5c587875ddb7f452758d661f6cc0cccb7352e424cc4365c523532f7325137593c4ae341f4db41edda0d0b1071a7c440f0fe9ea01cb627ca674369d084bd2fd911ff06cdbf2cfa10dc0f893ae35762919048c7efc64c7144178342f70581c9de573af55b390dd7fdb9418631895d5f759f30112687ff621410c069308a"));
                                ArrayList arrayList = new ArrayList();
                                arrayList.add(instance.generateCertificate(byteArrayInputStream));
                                // Builds other than "user" also accept a second embedded
                                // certificate, so the list holds two entries there and one on user
                                // builds.
                                if (!Build.TYPE.equals("user")) {
                                    arrayList.add(instance.generateCertificate(new ByteArrayInputStream(JJ.a.g().e("308204a830820390a003020102020900d585b86c7dd34ef5300d06092a864886f70d0101040500308194310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e20566965773110300e060355040a1307416e64726f69643110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643122302006092a864886f70d0109011613616e64726f696440616e64726f69642e636f6d301e170d3038303431353233333635365a170d3335303930313233333635365a308194310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e20566965773110300e060355040a1307416e64726f69643110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643122302006092a864886f70d0109011613616e64726f696440616e64726f69642e636f6d30820120300d06092a864886f70d01010105000382010d00308201080282010100d6ce2e080abfe2314dd18db3cfd3185cb43d33fa0c74e1bdb6d1db8913f62c5c39df56f846813d65bec0f3ca426b07c5a8ed5a3990c167e76bc999b927894b8f0b22001994a92915e572c56d2a301ba36fc5fc113ad6cb9e7435a16d23ab7dfaeee165e4df1f0a8dbda70a869d516c4e9d051196ca7c0c557f175bc375f948c56aae86089ba44f8aa6a4dd9a7dbf2c0a352282ad06b8cc185eb15579eef86d080b1d6189c0f9af98b1c2ebd107ea45abdb68a3c7838a5e5488c76c53d40b121de7bbd30e620c188ae1aa61dbbc87dd3c645f2f55f3d4c375ec4070a93f7151d83670c16a971abe5ef2d11890e1b8aef3298cf066bf9e6ce144ac9ae86d1c1b0f020103a381fc3081f9301d0603551d0e041604148d1cc5be954c433c61863a15b04cbc03f24fe0b23081c90603551d230481c13081be80148d1cc5be954c433c61863a15b04cbc03f24fe0b2a1819aa48197308194310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e20566965773110300e060355040a1307416e64726f69643110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643122302006092a864886f70d0109011613616e64726f696440616e64726f69642e636f6d820900d585b86c7dd34ef5300c0603551d13040530030101ff300d06092a864886f70d0101040500038201010019d30cf105fb78923f4c0d7dd223233d40967acfce00081d5bd7c6e9d6ed206b0e11209506416ca244939913d26b4aa0e0f524cad2bb5c6e4ca1016a15916ea1ec5dc95a5e3a010036f49248d5109bbf2e1e618186673a3be56daf0b77b1c229e3c255e3e84c905d2387efba09cbf13b202b4e5a22c93263484a23d2fc29fa9f1939759733afd8aa160f4296c2d0163e8182859c6643e9c1962fa0c18333335bc090ff9a6b22ded1ad444229a539a94eefadabd065ced24b3e51e5dd7b66787bef12fe97fba484c423fb4ff8cc494c02f0f5051612ff6529393e8e46eac5bb21f277c151aa5f2aa627d1e89da70ab6033569de3b9897bfff7ca9da3e1243f60b"))));
                                }
                                e6 callback = new e6();
                                // The checker compares the package's signing against the
                                // certificate list and completes callback.a with its result
                                // string.
                                SignatureChecker.check(context.getPackageManager(), packageName, arrayList, callback);
                                future = callback.a;
                            } catch (Throwable th) {
                                // Any failure while parsing the certificates or starting the check
                                // falls back to KK.t with an empty string.
                                future = KK.t("");
                            }
                        }
                        try {
                            // Blocks until the check finishes; the result replaces "E" only when
                            // Do.j returns false for it, and an interrupted or failed wait keeps
                            // "E".
                            String str3 = (String) future.get();
                            if (true != Do.j(str3)) {
                                str = str3;
                            }
                        } catch (InterruptedException | ExecutionException e) {
                            // keep the "E" fallback
                        }
                    }
                }
                // Last fallback: unless settings.F() is true, f6.a(context) supplies the value,
                // and a ClassCastException from it leaves the current value unchanged.
                if (str.equals("E") && !settings.F()) {
                    try {
                        str = f6.a(context);
                    } catch (ClassCastException e) {
                        // keep the current value
                    }
                }
                return str;
            }
            case 3:
                // Waits on the x future of the object obtained from the zzbvk extra, for as many
                // seconds as the configured Ea.y5 value; a timeout surfaces as a TimeoutException
                // from call().
                return (dw) ((Kj) ((Mv) this.input).d.d((zzbvk) this.extra)).x.get(((Integer) zzbe.zzc().a(Ea.y5)).intValue(), TimeUnit.SECONDS);
            case 4: {
                // Starts from the shared gB.k value, but every path below overwrites it.
                hB result = gB.k;
                JSONArray array = new JSONArray();
                // Each future is waited on in list order, blocking until it is done, and a failed
                // future's ExecutionException propagates out of call().
                Iterator it = ((ArrayList) this.input).iterator();
                while (it.hasNext()) {
                    Future future = (Future) it.next();
                    // Only non-null JSON objects are appended, so the array order follows the list
                    // with nulls skipped; calling get() again on a completed future returns the
                    // same value.
                    if (true != (((JSONObject) future.get()) == null)) {
                        array.put(future.get());
                    }
                }
                // An empty array yields null instead of an hB; for example, three futures that all
                // yield null return null, while one non-null object gives an hB built from a
                // one-element JSON array string and the extra bundle.
                if (true == (array.length() == 0)) {
                    result = null;
                } else {
                    String string = array.toString();
                    Bundle bundle = (Bundle) this.extra;
                    result = new hB(string, bundle);
                }
                return result;
            }
            default:
                // Any kind outside 0 to 4 passes extra as a string key to the zza lookup on the xE
                // input's d field.
                return ((xE) this.input).d.zza((String) this.extra);
        }
    }

    /**
     * General constructor; the caller must match input and extra to the types the chosen kind
     * casts them to.
     */
    public MultiTaskCallable(Object input, int taskKind, Object extra) {
        this.taskKind = taskKind;
        this.input = input;
        this.extra = extra;
    }

    /**
     * Fixes kind 1, storing the zzp as input and the upload context as extra, the order in which
     * the kind 1 branch casts them.
     */
    public MultiTaskCallable(UploadContext uploadContext, zzp zzp) {
        this.taskKind = 1;
        this.input = zzp;
        this.extra = uploadContext;
    }
}
