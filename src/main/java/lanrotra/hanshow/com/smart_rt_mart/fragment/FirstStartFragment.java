/*
 * Shows one full-screen image on a first-start screen, chosen by the int given to the constructor.
 * A value of 1 shows the first picture with no click action. Any other value shows the second
 * picture, and tapping it opens MainActivity and finishes the host activity.
 */
package lanrotra.hanshow.com.smart_rt_mart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseFragment;

public class FirstStartFragment extends BaseFragment {
    /**
     * Set only by the one-argument constructor, so it stays 0 otherwise, and 0 takes the else
     * branch below.
     */
    private int type;
    private ImageView fragment_firststart_bgimg;

    /**
     * Leaves type at 0, so a fragment built this way shows the second image and its click-through.
     */
    public FirstStartFragment(){

    }
    public FirstStartFragment(int type){
        this.type=type;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_firststart, null);
        fragment_firststart_bgimg=view.findViewById(R.id.fragment_firststart_bgimg);
        if (type==1){
            fragment_firststart_bgimg.setImageResource(R.mipmap.firststart_1);
        }else {
            fragment_firststart_bgimg.setImageResource(R.mipmap.firststart_2);
            fragment_firststart_bgimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    // Finishing after starting MainActivity keeps the first-start screen out of
                    // the back stack, so Back from MainActivity does not return here.
                    getActivity().finish();
                }
            });
        }
        return view;
    }
}
