/*
 * Shows the details of one course chosen elsewhere in MainActivity and opens VideoPlayerActivity
 * to play it. The layout is inflated in onCreateView. Once onActivityCreated runs, initdata looks
 * up the views through the hosting activity and fills them. The course comes from MainActivity as
 * a UserCourseInfo or a CourseInfo. When both are set, the CourseInfo branch runs second and
 * overwrites the texts and the play listener. The back button clears both selections in
 * MainActivity but leaves what this fragment shows unchanged.
 */
package cc.jalnotra.jy365.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.VideoPlayerActivity;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;

public class PlayCourseFragment extends Fragment {
    private Button mBackBt;
    private TextView mCoursenameTv;
    private TextView mCoursetypeTv;
    private TextView mCourseteacheTv;
    private TextView mScoreTv;
    private TextView mDurationTv;
    private ProgressBar mCourse_progress;
    private TextView mCourseprogressTv;
    private ImageView mChooseplayIv;
    private TextView mCoursedetailTv;
    /**
     * These are held as fields, so the play click listeners read them at the moment of the tap
     * rather than when the listener was built.
     */
    private UserCourseInfo mUserCourseInfo;
    private CourseInfo mCourseInfo;

	
	private void initdata() {
		// Views are found through getActivity(), so each id must exist in the activity's view
		// hierarchy by the time onActivityCreated calls this method; a missing id leaves the field
		// null, and the later setText or setOnClickListener throws.
		mBackBt=(Button)getActivity().findViewById(R.id.palycourseback_bt);
		mCoursenameTv=(TextView)getActivity().findViewById(R.id.coursename_tv);
		mCoursetypeTv=(TextView)getActivity().findViewById(R.id.coursetype_tv);
		mCourseteacheTv=(TextView)getActivity().findViewById(R.id.courseteache_tv);
		mScoreTv=(TextView)getActivity().findViewById(R.id.score_tv);
		mDurationTv=(TextView)getActivity().findViewById(R.id.duration_tv);
		mCourse_progress=(ProgressBar)getActivity().findViewById(R.id.course_progress);
		mCourseprogressTv=(TextView)getActivity().findViewById(R.id.courseprogress_tv);
		mChooseplayIv=(ImageView)getActivity().findViewById(R.id.chooseplay_iv);
		mCoursedetailTv=(TextView)getActivity().findViewById(R.id.coursedetail_tv);
		mBackBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).setUserCourseInfo(null);
				((MainActivity)getActivity()).setCourseInfo(null,0,0);
			}
		});
		if(((MainActivity)getActivity()).getUserCourseInfo()!=null) {
			mUserCourseInfo=((MainActivity)getActivity()).getUserCourseInfo();
			mCoursenameTv.setText(mUserCourseInfo.getCourseName());
			// Adding "" turns the value into text, so setText treats it as characters and not, if
			// it were an int, as a string resource id.
			mCoursetypeTv.setText(mUserCourseInfo.getCourseType()+"");
			mCourseteacheTv.setText(mUserCourseInfo.getTeachername());
			mScoreTv.setText(mUserCourseInfo.getCourseCredit());
			mDurationTv.setText(mUserCourseInfo.getDuration());
			if(mUserCourseInfo.getCurrentProgress()!=null&&!mUserCourseInfo.getCurrentProgress().equals("")){
				String progress=mUserCourseInfo.getCurrentProgress();
				// Only the text before the first "%" is kept, e.g. "45%" gives 45, and a decimal
				// such as "45.5" is rounded; any other non-numeric text makes parseFloat throw.
				if(progress.contains("%")){
					progress=progress.substring(0,progress.indexOf("%"));
				}
				// Adding 0.5 before the int cast rounds half up for non-negative values: "99.6%"
				// gives 99.6 + 0.5 = 100.1, which casts to 100, while the label still shows
				// "99.6%".
				mCourse_progress.setProgress((int) (Float.parseFloat(progress) + 0.5));
				mCourseprogressTv.setText(progress+"%");
			}else{
				// A null or empty progress shows an empty bar and "0%" without parsing anything.
				mCourse_progress.setProgress(0);
				mCourseprogressTv.setText("0%");
			}
			mChooseplayIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent lInent=new Intent(getActivity(),VideoPlayerActivity.class);
					// The keys "url" and "course_id" must match what VideoPlayerActivity reads
					// from its intent.
					lInent.putExtra("url", mUserCourseInfo.getONLINE_URL());
					lInent.putExtra("course_id", mUserCourseInfo.getCourseNumber());
					startActivity(lInent);
				}
			});
			mCoursedetailTv.setText(mUserCourseInfo.getDESCRIPTION());
		}
		// This is checked after the UserCourseInfo branch, so when MainActivity holds both, the
		// values written here are what the user sees, and the play button starts this course.
		if(((MainActivity)getActivity()).getCourseInfo()!=null) {
			mCourseInfo=((MainActivity)getActivity()).getCourseInfo();
			mCoursenameTv.setText(mCourseInfo.getCourse_Name());
			mCoursetypeTv.setText(mCourseInfo.getCourse_Type()+"");
			mCourseteacheTv.setText(mCourseInfo.getTeachername());
			mScoreTv.setText(mCourseInfo.getScore()+"");
			mDurationTv.setText(mCourseInfo.getDuration());
			if(mCourseInfo.getCurrentProgress()!=null&&!mCourseInfo.getCurrentProgress().equals("")){
				String progress=mCourseInfo.getCurrentProgress();
				if(progress.contains("%")){
					progress=progress.substring(0,progress.indexOf("%"));
				}
				mCourse_progress.setProgress((int) (Float.parseFloat(progress) + 0.5));
				mCourseprogressTv.setText(progress+"%");
			}else{
				mCourse_progress.setProgress(0);
				mCourseprogressTv.setText("0%");
			}
			mChooseplayIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent lInent=new Intent(getActivity(),VideoPlayerActivity.class);
					lInent.putExtra("url", mCourseInfo.getONLINE_URL());
					lInent.putExtra("course_id", mCourseInfo.getCourse_Number());
					startActivity(lInent);
				}
			});
			mCoursedetailTv.setText(mCourseInfo.getDESCRIPTION());
		}
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.courseplaylayout, container,false);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initdata runs here, after the view exists and the activity is attached, because it
		// reaches both the views and MainActivity through getActivity().
		initdata();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onStart() {
		super.onStart();
	}
}
