package org.lornelia.MIAN.ui;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.sk.weichat.AppConfig;

import org.lornelia.MIAN.R;

public class NewActivity extends AppCompatActivity {

    private ImageView avatarView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);
        avatarView=findViewById(R.id.imgView);
        // Loads one fixed avatar path of the configured server into imgView, whatever user is signed in.
        Glide.with(this).load(AppConfig.baseUrl() + "avatar/o/1521/10001521.jpg").into(avatarView);
    }
}
