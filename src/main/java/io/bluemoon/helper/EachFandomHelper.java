package io.bluemoon.helper;

import android.content.Context;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.FandomInfoBaseDTO;

/**
 * 이 앱의 팬덤 (FandomBaseActivity 의 getArtistID / getFandomName / isMan 과 같은 값).
 */
public class EachFandomHelper {

    public static FandomInfoBaseDTO getFandomInfoBaseDTO(Context context) {
        return new FandomInfoBaseDTO(193913, context.getString(R.string.starName), false);
    }
}
