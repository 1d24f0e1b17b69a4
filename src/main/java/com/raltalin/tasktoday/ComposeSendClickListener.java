/*
 * Builds a Post from the compose screen's title, body, recipients and attachment paths, queues it
 * on the screen's pending list and starts submission with code 19. The post is marked as
 * stored-send in the "cachebox" box, and the current user is its sender and owner.
 */
package com.raltalin.tasktoday;

import android.content.DialogInterface;

import com.raltalin.tasktoday.model.Attachment;
import com.raltalin.tasktoday.model.Post;
import com.raltalin.tasktoday.util.DateUtil;
import com.raltalin.tasktoday.util.DisplayText;
import com.raltalin.tasktoday.util.FileUtil;
import com.raltalin.tasktoday.util.UserUtils;

import java.util.ArrayList;
import java.util.Date;

class ComposeSendClickListener implements DialogInterface.OnClickListener {
    final TabEmailCompose compose;

    ComposeSendClickListener(TabEmailCompose tabemailcompose) {
        super();
        compose = tabemailcompose;
    }

    public void onClick(DialogInterface dialog, int which) {
        Post post = new Post();
        // The id comes from the current time formatted with this pattern, and each attachment
        // copies it as its post id.
        post.setId(DateUtil.formatDate(new Date(), "yyMMddHHmmssSSSS"));
        post.setSubject(compose.mTitleInput.getText().toString());
        post.setBoxType("cachebox");
        // toHtmlParagraph receives the raw body together with the compose screen's mContentHtml
        // flag.
        post.setContent(DisplayText.toHtmlParagraph(compose.mContentInput.getText().toString(), compose.mContentHtml));
        post.setToUsers(compose.mToUsers);
        post.setCcUsers(compose.mCcUsers);

        // setAttachments is called only when at least one path exists, so with none the post's
        // attachments are left as they were.
        if (compose.mAttachPaths.size() != 0) {
            ArrayList<Attachment> attachs = new ArrayList<Attachment>();
            for (String attachPath : compose.mAttachPaths) {
                Attachment att = new Attachment();
                att.setPostId(post.getId());
                att.setBoxType(post.getBoxType());
                // Every attachment carries the same box type as the post and the current user as
                // owner; its file name is taken from the path, and the full path is stored as the
                // url.
                att.setOwnerId(UserUtils.CURRENT_USER.getUserId());
                att.setFileName(FileUtil.fileNameOf(attachPath));
                att.setUrl(attachPath);
                attachs.add(att);
            }
            post.setAttachments(attachs);
        }
        post.setIsStoredSend(true);
        post.setFromUserId(UserUtils.CURRENT_USER.getUserId());
        post.setOwnerId(UserUtils.CURRENT_USER.getUserId());
        // The post reaches submission only through mPendingPosts, so it is queued before
        // startSubmit is called.
        compose.mPendingPosts.add(post);
        compose.startSubmit(19);
        dialog.dismiss();
    }
}
