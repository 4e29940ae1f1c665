/*
 * Form that files a request under "Hesabı Devre Dışı Bırak-Taleb" carrying the current user's id
 * and the code typed in the first field. Tapping post rejects an empty code with a toast.
 * Otherwise sendRequest pushes a new child holding the id and the code, then opens
 * OutOfOrderTrueSettings and finishes this screen.
 */
package com.syverio.getpad.Warning;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.syverio.getpad.Options.OutOfOrderTrueSettings;
import com.syverio.getpad.R;

import java.util.HashMap;

public class IceCream extends AppCompatActivity {

    ImageView close;
    TextView post;
    EditText info,info2;

    FirebaseAuth auth;
    StorageReference storageRef;

    private StorageTask uploadTask;
    Uri image_rui = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dondur);

        close = findViewById(R.id.close);
        post = findViewById(R.id.post);
        info = findViewById(R.id.info);
        info2 = findViewById(R.id.info2);

        auth = FirebaseAuth.getInstance();

        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // Only an empty first field is rejected. Non-empty text of any length is sent as it
               // is.
               if (info.getText().toString().equals("")) {
                    Toast.makeText(IceCream.this, "8 Haneli Kodu Giriniz ! Doğru girmediğiniz takdirde hesap devre dışı bırakılamaz", Toast.LENGTH_SHORT).show();
                } else {

                   sendRequest();

                }


            }
        });

    }

    /**
     * Asks the content resolver for the Uri's MIME type and maps it to a file extension.
     * MimeTypeMap returns null when the type is unknown.
     */
    private String getFileExtension(Uri uri) {
        ContentResolver cr = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cr.getType(uri));
    }

    private void sendRequest() {

        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("İstek Gönderiliyor...");
        pd.show();

        DatabaseReference reference_passwords = FirebaseDatabase.getInstance().getReference("Hesabı Devre Dışı Bırak-Taleb");
        // push().getKey() creates a unique key on the client, with no round trip to the server.
        String postid = reference_passwords.push().getKey();
        FirebaseUser fuser =auth.getCurrentUser();
        // Needs a signed-in user, because getCurrentUser is not checked for null.
        String idUser = fuser.getUid();

        HashMap<String,Object> hashMap = new HashMap<>();

        hashMap.put("id", idUser);
        hashMap.put("KOD-NO", info.getText().toString());

        // The write is asynchronous and is not awaited. The dialog is dismissed and navigation
        // happens straight away, whether or not the write succeeds.
        reference_passwords.child(postid).setValue(hashMap);

        pd.dismiss();


        startActivity(new Intent(IceCream.this, OutOfOrderTrueSettings.class));
        finish();
        Toast.makeText(this, "İstek Gönderildi. FinishUpload bir adım kaldı !", Toast.LENGTH_LONG).show();

    }
}
